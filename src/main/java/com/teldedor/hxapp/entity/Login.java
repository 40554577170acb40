/*
 * Holds the login exchange for one user: the request side carries a phone number and password, and
 * the response side carries Gson-mapped fields such as a return code, return text and account
 * details. The class passes the fixed name "userlogin" to BaseEntity. Two static nested types go
 * with it: SubmitLogin groups a timestamp, a sign value and a p value, and ResultInfosBean holds a
 * wider set of user and company attributes. Every value is kept as a String, so any number or flag
 * from the server must be parsed by the caller.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.annotations.Expose;
import com.teldedor.common.entity.BaseEntity;

public class Login extends BaseEntity{

    @Expose
    private String ret_code;
    @Expose
    private String ret_string;
    /**
     * user_id and the other exposed values stay null until a response sets them, since nothing
     * here gives them a default.
     */
    @Expose
    private String user_id;
    @Expose
    private String app_key;
    @Expose
    private String alias_id;
    @Expose
    private String group_value;
    @Expose
    private String permission_value;
    @Expose
    private String real_name;
    @Expose
    private String gender;
    @Expose
    private String user_name;
    @Expose
    private String email;
    @Expose
    private String company;
    @Expose
    private String url;
    @Expose
    private String usersign;


    private String Phone;

    private String Password;
    public Login() {
        // The fixed name "userlogin" goes to BaseEntity's constructor, so every Login carries that
        // same value; OrderAnalysisInfo and OrderDetail pass "orderstat" and "getorderlist" the
        // same way.
        super("userlogin");
    }
    public String getPhone() {
        return Phone;
    }

    /**
     * The field name differs from the parameter only in case, so the assignment needs no this
     * qualifier and still sets the field.
     */
    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Returns the code as received, or null if the response had no ret_code key or nothing has set
     * it yet; guard against null before comparing.
     */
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getAlias_id() {
        return alias_id;
    }

    public void setAlias_id(String alias_id) {
        this.alias_id = alias_id;
    }

    public String getGroup_value() {
        return group_value;
    }

    public void setGroup_value(String group_value) {
        this.group_value = group_value;
    }

    public String getPermission_value() {
        return permission_value;
    }

    public void setPermission_value(String permission_value) {
        this.permission_value = permission_value;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }

    public static class SubmitLogin{
        private String timestamp;
        private String sign;
        private String p;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }
    }

    public static class ResultInfosBean{
        private String company_id;
        private String company_name;
        private String company_status;
        private String email;
        private String ent_id;
        private String identity_card_cover;
        private String identity_card_rever_cover;
        private String login_nums;
        private String person_status;
        private String person_tip;
        private String role_code;
        private String role_id;
        private String role_name;
        private String sessionid;
        private String status;
        private String user_avatar;
        private String user_code;
        private String user_id;
        private String user_login_name;
        private String user_name;
        private String user_nick;
        private String user_phone;
        private String user_score;
        private String user_type;

        /**
         * Getters come first and setters after, each group in alphabetical field order; each
         * getter returns the stored reference directly.
         */
        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_status() {
            return company_status;
        }

        public String getEmail() {
            return email;
        }

        public String getEnt_id() {
            return ent_id;
        }

        public String getIdentity_card_cover() {
            return identity_card_cover;
        }

        /**
         * identity_card_rever_cover is spelled as it stands; changing the spelling changes the
         * JSON key Gson looks for.
         */
        public String getIdentity_card_rever_cover() {
            return identity_card_rever_cover;
        }

        public String getLogin_nums() {
            return login_nums;
        }

        public String getPerson_status() {
            return person_status;
        }

        public String getPerson_tip() {
            return person_tip;
        }

        public String getRole_code() {
            return role_code;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_login_name() {
            return user_login_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_score() {
            return user_score;
        }

        public String getUser_type() {
            return user_type;
        }

        /**
         * Setters overwrite without checks, so null or empty text is stored as given.
         */
        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCompany_status(String company_status) {
            this.company_status = company_status;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnt_id(String ent_id) {
            this.ent_id = ent_id;
        }

        public void setIdentity_card_cover(String identity_card_cover) {
            this.identity_card_cover = identity_card_cover;
        }

        public void setIdentity_card_rever_cover(String identity_card_rever_cover) {
            this.identity_card_rever_cover = identity_card_rever_cover;
        }

        public void setLogin_nums(String login_nums) {
            this.login_nums = login_nums;
        }

        public void setPerson_status(String person_status) {
            this.person_status = person_status;
        }

        public void setPerson_tip(String person_tip) {
            this.person_tip = person_tip;
        }

        public void setRole_code(String role_code) {
            this.role_code = role_code;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_login_name(String user_login_name) {
            this.user_login_name = user_login_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public void setUser_score(String user_score) {
            this.user_score = user_score;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }
    }
}
