package com.teldedor.hxapp.fragment.order;

/**
 * 待处理订单
 */
public class UnprocessedOrderFragment {
}
