/*
 * Reads and writes strings in the private "search" preferences file.
 */
package com.teldedor.hxapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtils {

    /**
     * 获取指定键的参数
     */
    public static String getSearch_text(Context context, String key) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "search", Context.MODE_PRIVATE);
        // Returns "" when the key is absent.
        return sharedPre.getString(key, "");
    }

    /**
     * Always writes under the key "search_text", so read it back with getSearch_text(context,
     * "search_text"); commit() writes synchronously.
     */
    public static  void setSearch_text(Context context,String str){
        SharedPreferences sharedPre = context.getSharedPreferences("search", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("search_text", str);
        editor.commit();
    }

}
