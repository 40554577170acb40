/*
 * Shared constants: preference and broadcast keys, role and user-group codes as strings, and int
 * codes for list types, fragment indexes, search modes and request types.
 */
package com.teldedor.hxapp.utils;

public interface ConstantUtils {

    String CHECK_CLICK_STATUS_SUPPLIER = "hasDeliver";
    String CHECK_CLICK_STATUS_PROJECTR = "hasInspection";
    /**
     * 头像更改刷新
     */
    String REFRESH_HEAD = "com.hxyc.head.refresh";
    /**
     * Its value 1001 sits below the 1016 to 1023 block used by the request codes further down, so
     * they do not collide.
     */
    int RESULT_SIGN = 1001;

    /**
     * 掌上项目权限
     */
    String PERMISSION_VALUE_ADMIN = "0";
    String PERMISSION_VALUE_DISPATCHER = "1";
    String PERMISSION_VALUE_SALESMAN = "2";
    String PERMISSION_VALUE_DRIVER = "3";


    int TYPE_PLAN_NEED = 0;
    int TYPE_PLAN_HAVE = 1;

    int TYPE_APPROVAL_NEED = 0;
    int TYPE_APPROVAL_HAVE = 1;

    int FRAGMENT_ORDER = 0;
    int FRAGMENT_APPROVAL = 1;
    int FRAGMENT_NEW_ORDER = 2;
    int FRAGMENT_PLAN = 3;
    int FRAGMENT_DRIVER = 4;
    /**
     * Fragment indexes skip 5; the contract fragment is 6.
     */
    int FRAGMENT_CONTRACT = 6;

    int PIE_CHART_FRAGMENT_ACCEPT = 0;
    int PIE_CHART_FRAGMENT_DELIVER = 1;
    int PIE_CHART_FRAGMENT_CHECK = 2;
    int PIE_CHART_FRAGMENT_EVALUATE = 3;

    int APPROVAL_FRAGMENT_HOME = 0;
    int APPROVAL_FRAGMENT_ACTIVITY = 1;

    String USER_GROUP_PROJECT = "0";
    String USER_GROUP_SUPPLIER = "1";

    /**
     * TYPE_ADD and SELECT_TYPE_FACTORY share the value 1, and TYPE_MODIFY and SELECT_TYPE_AREA
     * share 0, so compare each only within its own pair.
     */
    int TYPE_ADD = 1;
    int TYPE_MODIFY = 0;
    int SELECT_TYPE_FACTORY = 1;
    int SELECT_TYPE_AREA = 0;



    int TYPE_SEARCH_DEFAULT = 0;
    int TYPE_SEARCH_BIDDING = 1;
    int TYPE_SEARCH_SUPPLIER = 2;
    int TYPE_SEARCH_BID_PUBLIC = 3;
    int TYPE_SEARCH_PRICE_MATERIAL = 4;
    int TYPE_SEARCH_ORDER = 5;




    int  TYPE_SELECT_FACTORY = 1019;
    int  TYPE_SELECT_DRIVER = 1020;
    int  TYPE_CREATE_ORDER = 1021;
    int  TYPE_DETAIL_MINE = 1022;
    int MODIFY_TYPE_HEAD = 1023;

    /**
     * NAME, JOB and PHONE use 0 to 2, while the other modify types share the 1016 to 1023 block
     * with the select and create codes.
     */
    int MODIFY_TYPE_JOB = 1;
    int MODIFY_TYPE_PHONE = 2;
    int MODIFY_TYPE_NAME = 0;
    int MODIFY_TYPE_GESTURE = 1017;
    int MODIFY_TYPE_INVOICE = 1018;
    int MODIFY_TYPE_LICENCE = 1016;
    /**
     * Keys for passing a search keyword and one of the TYPE_SEARCH_ codes.
     */
    String SEARCH_KEY = "searchKey";
    String SEARCH_TYPE = "searchType";
}
