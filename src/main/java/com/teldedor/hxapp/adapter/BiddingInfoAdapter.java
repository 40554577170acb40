package com.teldedor.hxapp.adapter;

/**
 * The adapter of the tender lists and of the search history.
 */
public abstract class BiddingInfoAdapter<T> extends CustomAdapter<T> {
}
