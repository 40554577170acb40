/*
 * Declares material fields, namely ids, name, code, specification, unit, quantities, plan link,
 * price, date, status and remark, all as strings and with no methods. Every field carries Gson's
 * @Expose, so a Gson set to require that annotation includes them all.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;

public class test {

    //物料ID
    @Expose
    private String base_material_id;
    //物料名称
    @Expose
    private String name;
    //物料编码
    @Expose
    private String code;
    @Expose
    String id;
    //规格
    @Expose
    private String specification;
    //物料单位
    @Expose
    private String unit;
    //预期数量
    @Expose
    private String quantity;
    //已使用数量
    @Expose
    private String quantity_used;
    //相关计划ID
    @Expose
    private String oms_plan_id;
    //关联合同数量
    @Expose
    private String quantity_contract;
    //物料默认单价
    @Expose
    private String price;
    //物料使用日期
    @Expose
    private String enter_date;
    //物料状态(字典)
    @Expose
    private String status;
    //备注
    @Expose
    private String remark;

}
