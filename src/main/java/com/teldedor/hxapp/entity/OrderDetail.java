/*
 * Maps one page of an order list reply: ret_code and ret_string give the outcome, data holds the
 * orders, and four paging values describe the page. The constructor passes "getorderlist" to
 * BaseEntity. Gson turns each array element into an Order, a static nested class with twenty-one
 * String fields, all marked @Expose.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

public class OrderDetail extends BaseEntity{

	/**
	 * Static so Gson can instantiate it without an OrderDetail; declaring it above the outer
	 * fields has no effect on how either is read.
	 */
	public static class Order{
		@Expose
		private String code;
		@Expose
		private String dispatcher_user_id;
		@Expose
		private String sm_user_id;
		@Expose
		private String jicai_user_id;
		@Expose
		private String create_user_id;
		@Expose
		private String status;
		@Expose
		private String create_time;
		/**
		 * Each of these is one String, so nothing here keeps the ids and the names in step with
		 * each other.
		 */
		@Expose
		private String check_user_ids;
		@Expose
		private String check_user_names;
		@Expose
		private String projectname;
		@Expose
		private String suppliername;
		@Expose
		private String user_name;
		@Expose
		private String status_name;
		@Expose
		private String enter_date;
		/**
		 * metraial_num is spelled as it stands; Gson looks for exactly this key, so correcting the
		 * spelling would leave the field null for replies that use it.
		 */
		@Expose
		private String metraial_num;
		/**
		 * The three quality values are Strings, so each must be parsed before it is averaged or
		 * compared.
		 */
		@Expose
		private String quality_service;
		@Expose
		private String quality_product;
		@Expose
		private String quality_logistics;
		@Expose
		private String orderid;
		@Expose
		private String send_back_num;
		@Expose
		private String wait_confirm_num;

		public String getCode() {
			return code;
		}
	
		public void setCode(String code) {
			this.code = code;
		}
	
		public String getDispatcher_user_id() {
			return dispatcher_user_id;
		}
	
		public void setDispatcher_user_id(String dispatcher_user_id) {
			this.dispatcher_user_id = dispatcher_user_id;
		}
	
		public String getSm_user_id() {
			return sm_user_id;
		}
	
		public void setSm_user_id(String sm_user_id) {
			this.sm_user_id = sm_user_id;
		}
	
		public String getJicai_user_id() {
			return jicai_user_id;
		}
	
		public void setJicai_user_id(String jicai_user_id) {
			this.jicai_user_id = jicai_user_id;
		}
	
		public String getCreate_user_id() {
			return create_user_id;
		}
	
		public void setCreate_user_id(String create_user_id) {
			this.create_user_id = create_user_id;
		}
	
		public String getStatus() {
			return status;
		}
	
		public void setStatus(String status) {
			this.status = status;
		}
	
		public String getCreate_time() {
			return create_time;
		}
	
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	
		public String getCheck_user_ids() {
			return check_user_ids;
		}
	
		public void setCheck_user_ids(String check_user_ids) {
			this.check_user_ids = check_user_ids;
		}
	
		public String getCheck_user_names() {
			return check_user_names;
		}
	
		public void setCheck_user_names(String check_user_names) {
			this.check_user_names = check_user_names;
		}
	
		public String getProjectname() {
			return projectname;
		}
	
		public void setProjectname(String projectname) {
			this.projectname = projectname;
		}
	
		public String getSuppliername() {
			return suppliername;
		}
	
		public void setSuppliername(String suppliername) {
			this.suppliername = suppliername;
		}
	
		public String getUser_name() {
			return user_name;
		}
	
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	
		public String getStatus_name() {
			return status_name;
		}
	
		public void setStatus_name(String status_name) {
			this.status_name = status_name;
		}
	
		public String getEnter_date() {
			return enter_date;
		}

		public void setEnter_date(String enter_date) {
			this.enter_date = enter_date;
		}

		public String getMetraial_num() {
			return metraial_num;
		}
	
		public void setMetraial_num(String metraial_num) {
			this.metraial_num = metraial_num;
		}
	
		public String getQuality_service() {
			return quality_service;
		}
	
		public void setQuality_service(String quality_service) {
			this.quality_service = quality_service;
		}
	
		public String getQuality_product() {
			return quality_product;
		}
	
		public void setQuality_product(String quality_product) {
			this.quality_product = quality_product;
		}
	
		public String getQuality_logistics() {
			return quality_logistics;
		}
	
		public void setQuality_logistics(String quality_logistics) {
			this.quality_logistics = quality_logistics;
		}
	
		public String getOrderid() {
			return orderid;
		}
	
		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}
	
		public String getSend_back_num() {
			return send_back_num;
		}
	
		public void setSend_back_num(String send_back_num) {
			this.send_back_num = send_back_num;
		}
	
		public String getWait_confirm_num() {
			return wait_confirm_num;
		}
	
		public void setWait_confirm_num(String wait_confirm_num) {
			this.wait_confirm_num = wait_confirm_num;
		}

	}

	@Expose
    private String ret_code;
	@Expose
	private String ret_string;
	/**
	 * Null when the reply has no data array; an empty array gives an empty list instead.
	 */
	@Expose
	private ArrayList<Order> data;
	/**
	 * All four paging values are text, so compare them only after parsing; compared as strings,
	 * "10" sorts before "9" because '1' comes before '9'.
	 */
	@Expose
	private String pagesize;
	@Expose
	private String pageindex;
	/**
	 * totalcount and pagecount are stored as received; nothing here derives one from the other or
	 * from pagesize.
	 */
	@Expose
	private String totalcount;
	@Expose
	private String pagecount;

	/**
	 * Gson uses this no-argument constructor to create the object, so the BaseEntity name is set
	 * before any field is filled.
	 */
	public OrderDetail () {
		super("getorderlist");
	}

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getRet_string() {
		return ret_string;
	}

	public void setRet_string(String ret_string) {
		this.ret_string = ret_string;
	}

	/**
	 * Returns the list object held in the field, not a copy, so changes made through it affect
	 * this OrderDetail.
	 */
	public ArrayList<Order> getData() {
		return data;
	}

	public void setData(ArrayList<Order> data) {
		this.data = data;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getPagecount() {
		return pagecount;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}
}
