package com.teldedor.hxapp.entity;

/**
 * "getbidpubliclist" goes to BaseEntity. One page of bid-award notices, shaped as the tender list.
 */
public class BidPublicityInfo extends BiddingInfo {
    public BidPublicityInfo() {
        super("getbidpubliclist");
    }
}
