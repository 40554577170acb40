/*
 * The single Application object: onCreate stores it in instance and opens the preferences before
 * BaseApp runs its own setup. Each profile field is a getter and setter pair over one preference
 * key. Setters write with apply, so the new value is seen at once in memory and saved to disk in
 * the background. String getters return null for a key never written; the booleans default to
 * false, except first_login, which defaults to true.
 */
package com.teldedor.hxapp.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.teldedor.common.base.BaseApp;
import com.teldedor.common.entity.AppConfiguration;
import com.teldedor.hxapp.baidu.track.utils.BaiduTraceManager;

/**
 * The application. It keeps the logged-in user's profile and the login, gesture and first-launch
 * settings in the "PersonalInfo" preferences, so they survive a restart.
 */
public class App extends BaseApp {
    /**
     * Null until onCreate runs.
     */
    private static App instance;
    private SharedPreferences preferences;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so both are ready for anything it runs.
        instance = this;
        preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public AppConfiguration buildAppConfiguration() {
        // Debug output is on only when the installed package is marked debuggable in its manifest.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return new AppConfiguration.Builder().openDebug(debuggable).create();
    }

    /**
     * Names the delivery whose track is recorded or queried next; starting and stopping stay with
     * BaiduTraceManager.
     */
    public void initBaiduTraceService(String id) {
        // Only stores the name; it takes effect at the next BaiduTraceManager.startTrace, not
        // during a running trace.
        BaiduTraceManager.getInstance(this).setEntityName(id);
    }

    private String getString(String key) {
        // Every string getter goes through here, so each returns null, not an empty string, for an
        // unset key.
        return preferences.getString(key, null);
    }

    private void putString(String key, String value) {
        // apply never blocks on disk; a getter called right after already returns the new value.
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getUserID() {
        return getString("user_id");
    }

    public void setUserID(String userID) {
        putString("user_id", userID);
    }

    public String getUserGroup() {
        return getString("group_value");
    }

    public void setUserGroup(String userGroup) {
        putString("group_value", userGroup);
    }

    public String getPermissionValue() {
        return getString("permission_value");
    }

    /**
     * Writes the same permission_value key that getPermissionValue reads.
     */
    public void setPermissiouValue(String permissionValue) {
        putString("permission_value", permissionValue);
    }

    public boolean isLogin() {
        // False until setIsLogin(true) has been saved.
        return preferences.getBoolean("is_login", false);
    }

    public void setIsLogin(boolean isLogin) {
        putBoolean("is_login", isLogin);
    }

    public String getUserPhone() {
        return getString("user_phone");
    }

    public void setUserPhone(String userPhone) {
        putString("user_phone", userPhone);
    }

    /** The saved password. */
    public String getHistoryWord() {
        return getString("history_word");
    }

    public void setHistoryWord(String historyWord) {
        putString("history_word", historyWord);
    }

    public boolean isRememberPsw() {
        return preferences.getBoolean("remember_psw", false);
    }

    public void setRememberPsw(boolean rememberPsw) {
        putBoolean("remember_psw", rememberPsw);
    }

    public boolean getGestureStatus() {
        // False when no gesture setting has been saved.
        return preferences.getBoolean("gesture_status", false);
    }

    public void setGestureStatus(boolean gestureStatus) {
        putBoolean("gesture_status", gestureStatus);
    }

    /** True until the welcome guide has been shown once. */
    public boolean isFirstLogin() {
        return preferences.getBoolean("first_login", true);
    }

    public void setFirstLogin(boolean firstLogin) {
        putBoolean("first_login", firstLogin);
    }

    public String getCompany() {
        return getString("company");
    }

    public void setCompany(String company) {
        putString("company", company);
    }

    public String getRealName() {
        return getString("real_name");
    }

    public void setRealName(String realName) {
        putString("real_name", realName);
    }

    /** The avatar's URL. */
    public String getUrl() {
        return getString("url");
    }

    public void setUrl(String url) {
        putString("url", url);
    }

    /** The signature picture's URL. */
    public String getUsersign() {
        return getString("usersign");
    }

    public void setUsersign(String usersign) {
        putString("usersign", usersign);
    }
}
