package com.teldedor.hxapp.fragment.order;

/**
 * 待分配订单
 */
public class UnassignedOrderFragment {
}
