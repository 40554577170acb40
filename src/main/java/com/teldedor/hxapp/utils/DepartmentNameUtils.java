/*
 * Maps module names and status codes to drawable names, labels and colors. The lookup tables are
 * static but are filled by instance initializer blocks. Each public method therefore first
 * constructs an instance to run those blocks before reading a map. The three color getters share
 * one shape: blank input or a missing key gives opaque white, otherwise a stored "0x"-prefixed
 * ARGB string is turned into a Color int.
 */
package com.teldedor.hxapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DepartmentNameUtils {

    /**
     * Module name to drawable resource name; "订单管理" and "司机管理" both map to hx_icon_driver.
     */
    private static Map<String, String> map = new HashMap<>();
    private static Map<String, String> approvalMap = new HashMap<>();
    private static Map<String, String> approvalColorMap = new HashMap<>();
    private static Map<String, String> orderTypeMap = new HashMap<>();
    private static Map<String, String> orderColorMap = new HashMap<>();
    private static Map<String, String> particularColorMap = new HashMap<>();



    {
        map.put("招标信息", "hx_icon_tender");
        map.put("中标公示", "hx_icon_bid");
        map.put("供应商查询", "hx_icon_supplier");
        map.put("价格指数", "hx_icon_price");
        map.put("审批待办", "hx_icon_examination");
        map.put("订单管理", "hx_icon_driver");
        map.put("库存管理", "hx_icon_stock");
        map.put("订单分析", "hx_icon_analysis");
        map.put("合同台帐", "hx_icon_ledger");
        map.put("结算管理", "hx_icon_settlement");
        map.put("调度员管理", "hx_icon_dispatcher");
        map.put("月需求计划", "hx_icon_monthlyplan");
        map.put("司机管理", "hx_icon_driver");
        map.put("司机发货", "hx_icon_delivergoods");
        map.put("业务员管理", "hx_icon_salesman");
    }

    ;

    {
        approvalMap.put("plan", "招标申请方案");
        approvalMap.put("package", "寻源");
        approvalMap.put("contract", "合同");
        approvalMap.put("omsPlan", "月计划");
        approvalMap.put("supplier", "分供商");
        approvalMap.put("order", "订单");
        approvalMap.put("price", "定价单");
        approvalMap.put("statement", "结算单");
    }

    {
        // Colors are stored as strings with a "0x" prefix; the getters drop the first two
        // characters and add "#" before parsing.
        approvalColorMap.put("plan", "0xFFF95A45");
        approvalColorMap.put("package", "0xFFFD9542");
        approvalColorMap.put("contract", "0xFFF4D009");
        approvalColorMap.put("omsPlan", "0xFFB43FEA");
        approvalColorMap.put("supplier", "0xFF418CE8");
        approvalColorMap.put("order", "0xFF7FD632");
        approvalColorMap.put("price", "0xFF0EC29E");
        approvalColorMap.put("statement", "0xFF219811");
    }

    {
        orderTypeMap.put("0", "未下单");
        orderTypeMap.put("1", "普通");
        orderTypeMap.put("2", "代购");
        orderTypeMap.put("3", "信用证");
    }

    {
        // Order status codes "3" and "4" share one color.
        orderColorMap.put("3", "0xFFF95A45");
        orderColorMap.put("4", "0xFFF95A45");
        orderColorMap.put("0", "0xFFFD9542");
        orderColorMap.put("1", "0xFFF4D009");
        orderColorMap.put("2", "0xFFB43FEA");
        orderColorMap.put("5", "0xFF418CE8");
        orderColorMap.put("6", "0xFF7FD632");
        orderColorMap.put("7", "0xFF0EC29E");
        orderColorMap.put("8", "0xFF219811");
        orderColorMap.put("9", "0xFFC0C0C0");
    }

    {
        particularColorMap.put("1", "0xFFF95A45");
        particularColorMap.put("2", "0xFFFD9542");
        particularColorMap.put("3", "0xFFF4D009");
        particularColorMap.put("4", "0xFFB43FEA");
        particularColorMap.put("5", "0xFF418CE8");
        particularColorMap.put("6", "0xFF7FD632");
        particularColorMap.put("7", "0xFF0EC29E");
        particularColorMap.put("8", "0xFF219811");
    }


    /**
     * 根据部门名称获取对应图片
     */
    public static String getImgName(String text) {
        // Constructing an instance runs the initializer blocks that fill the static maps; without
        // it a first call would find the map empty. Returns null for an unknown name.
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        return map.get(text);
    }

    /**
     * 根据审批类型获取对应名称
     */
    public static String getApprovalType(String text) {
        // Returns null when the code is not one of the eight approval types.
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        return approvalMap.get(text);
    }

    public static int getApprovalColor(String approvalType) {
        int resurt;
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        // Blank or null input falls back to opaque white.
        if(TextUtils.isEmpty(approvalType) || approvalType == null){
            resurt = Color.parseColor("#FFFFFFFF");

        }else {
            String orderTypeColor = approvalColorMap.get(approvalType);
            if(TextUtils.isEmpty(orderTypeColor) || orderTypeColor == null){
                resurt = Color.parseColor("#FFFFFFFF");
            }else {
                // For "plan", "0xFFF95A45" becomes "#FFF95A45", which Color.parseColor reads as
                // alpha FF, red F9, green 5A and blue 45.
                resurt = Color.parseColor("#"+orderTypeColor.substring(2));
            }
        }
        return resurt;
    }

    /**
     * Order type code to label; covers "0" to "3" and returns null otherwise.
     */
    public static String getOrderType(String text) {
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        return orderTypeMap.get(text);
    }

    public static int getOrderColor(String orderType) {
        int resurt;
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        if(TextUtils.isEmpty(orderType) || orderType == null){
            resurt = Color.parseColor("#FFFFFFFF");

        }else {
            // Covers codes "0" to "9"; any other code gives white.
            String orderTypeColor = orderColorMap.get(orderType);
            if(TextUtils.isEmpty(orderTypeColor) || orderTypeColor == null){
                resurt = Color.parseColor("#FFFFFFFF");
            }else {
                resurt = Color.parseColor("#"+orderTypeColor.substring(2));
            }
        }
        return resurt;
    }

    /**
     * Same conversion as getApprovalColor, keyed by status codes "1" to "8".
     */
    public static int getParticularColor(String status) {
        int resurt;
        DepartmentNameUtils departmentNameUtils = new DepartmentNameUtils();
        if(TextUtils.isEmpty(status) || status == null){
            resurt = Color.parseColor("#FFFFFFFF");
        }else {
            String statusColor = particularColorMap.get(status);
            if(TextUtils.isEmpty(statusColor) || statusColor == null){
                resurt = Color.parseColor("#FFFFFFFF");
            }else {
                resurt = Color.parseColor("#"+statusColor.substring(2));

            }
        }
        return resurt;
    }
}
