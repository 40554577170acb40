/*
 * Maps an order statistics reply: ret_code and ret_string describe the outcome, and data holds
 * overall order counts plus a list of per-month order numbers. The constructor hands "orderstat"
 * to BaseEntity, and Gson fills the nested OrderAnalysis and OrderMonthAnalysis objects from
 * nested JSON.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

public class OrderAnalysisInfo extends BaseEntity{
	@Expose
    private String ret_code;
	@Expose
    private String ret_string;
	/**
	 * Null when the reply has no data object, so check it before reading any count.
	 */
	@Expose
    private OrderAnalysis data;

    public OrderAnalysisInfo () {
        super("orderstat");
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

    public OrderAnalysis getData() {
        return data;
    }

    public void setData(OrderAnalysis data) {
        this.data = data;
    }

    /**
     * The five totals are Strings, so a count such as allfinish must be parsed before use; nothing
     * here checks that allcount matches the other totals.
     */
    public static class OrderAnalysis{
		@Expose
		private String allcount;
		@Expose
		private String allwaitchange;
		@Expose
		private String allwaitsend;
		@Expose
		private String allwaitcheck;
		@Expose
		private String allfinish;
		@Expose
		private ArrayList<OrderMonthAnalysis> monthdata;

		public String getAllcount() {
			return allcount;
		}
	
		public void setAllcount(String allcount) {
			this.allcount = allcount;
		}
	
		public String getAllwaitchange() {
			return allwaitchange;
		}
	
		public void setAllwaitchange(String allwaitchange) {
			this.allwaitchange = allwaitchange;
		}
	
		public String getAllwaitsend() {
			return allwaitsend;
		}
	
		public void setAllwaitsend(String allwaitsend) {
			this.allwaitsend = allwaitsend;
		}
	
		public String getAllwaitcheck() {
			return allwaitcheck;
		}
	
		public void setAllwaitcheck(String allwaitcheck) {
			this.allwaitcheck = allwaitcheck;
		}
	
		public String getAllfinish() {
			return allfinish;
		}
	
		public void setAllfinish(String allfinish) {
			this.allfinish = allfinish;
		}
	
		public ArrayList<OrderMonthAnalysis> getMonthdata() {
			return monthdata;
		}
	
		public void setMonthdata(ArrayList<OrderMonthAnalysis> monthdata) {
			this.monthdata = monthdata;
		}
	
		/**
		 * One month's entry: ordermonth as sent and ordernum as a String count.
		 */
		public static class OrderMonthAnalysis{
			@Expose
			private String ordermonth;
			@Expose
			private String ordernum;

			public String getOrdermonth() {
				return ordermonth;
			}
		
			public void setOrdermonth(String ordermonth) {
				this.ordermonth = ordermonth;
			}
		
			public String getOrdernum() {
				return ordernum;
			}
		
			public void setOrdernum(String ordernum) {
				this.ordernum = ordernum;
			}
		}
	}
}
