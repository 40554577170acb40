package com.teldedor.hxapp.adapter;

/**
 * The adapter of the contract and plan pickers; the picked row is kept by the activity.
 */
public abstract class ContractSelectAdapter<T> extends CustomAdapter<T> {
}
