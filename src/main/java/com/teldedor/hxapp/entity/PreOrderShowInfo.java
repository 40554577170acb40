package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The pre-order that an order preview answers in ret_string. PreOrderActivity reads it with an
 * @Expose-only Gson, so every field here carries @Expose.
 */
public class PreOrderShowInfo {
    @Expose
    private ArrayList<Order> orderVos;

    public ArrayList<Order> getOrderVos() {
        return orderVos;
    }

    public void setOrderVos(ArrayList<Order> orderVos) {
        this.orderVos = orderVos;
    }

    /**
     * One order the preview would create; type "0" means it cannot be ordered.
     */
    public static class Order {
        @Expose
        private String type;
        @Expose
        private String price;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
