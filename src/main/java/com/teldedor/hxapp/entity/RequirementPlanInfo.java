/*
 * Holds one page of the requirement plan list. It carries ret_code, a text page count and a list
 * of Plan summaries whose id can be used to ask for that plan's detail.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

import java.util.ArrayList;

/**
 * "getplanlist" goes to BaseEntity. One page of requirement plans. pagecount "0" means there are no
 * rows.
 */
public class RequirementPlanInfo extends BaseEntity {
    @Expose
    private String ret_code;
    /**
     * Text, so it must be parsed before comparing it with the current page. It is null when the
     * key is missing.
     */
    @Expose
    private String pagecount;
    /**
     * Null when the reply has no data key.
     */
    @Expose
    private ArrayList<Plan> data;

    public RequirementPlanInfo() {
        super("getplanlist");
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public ArrayList<Plan> getData() {
        return data;
    }

    public void setData(ArrayList<Plan> data) {
        this.data = data;
    }

    /**
     * One plan in the list.
     */
    public static class Plan {
        /**
         * This Plan is a separate type from RequirementPlanDetailInfo.Plan and shares only some
         * field names with it. The id is a String.
         */
        @Expose
        private String id;
        @Expose
        private String code;
        @Expose
        private String name;
        @Expose
        private String projectname;
        @Expose
        private String create_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
