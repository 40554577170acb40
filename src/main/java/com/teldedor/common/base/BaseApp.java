/*
 * Base Application that builds the app's configuration once at startup and sets the analytics
 * scenario type. Subclasses supply the configuration; other code reads it through the static field
 * after onCreate has run. It also finds the folder for cached images in external storage.
 */
package com.teldedor.common.base;

import android.app.Application;

import com.teldedor.common.entity.AppConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public abstract class BaseApp extends Application{
    public static AppConfiguration appConfiguration;
    
    public void onCreate() {
        super.onCreate();
        // Stored in a static field so code without a Context can read it; it is null until this
        // line runs.
        appConfiguration = buildAppConfiguration();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }


    
    public abstract AppConfiguration buildAppConfiguration();
    
    public File getImageCacheFolder() {
        
        // getExternalCacheDir can return null when external storage is unavailable, and then this
        // method returns null too.
        File folder = getCacheFolder();
        if (folder == null) {
            folder = null;
        }else{
            folder = new File(folder, "imageCache");
            // mkdirs creates the folder and its parents; the File is returned whether or not
            // creation succeeded.
            if (!folder.mkdirs() && folder.exists() && folder.isDirectory()) {
            }
            if (folder == null) {
                folder = null;
            }
        }
        return folder;
    }
    
    public File getCacheFolder() {
        return this.getExternalCacheDir();
    }
}
