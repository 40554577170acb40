/*
 * Keeps search history per key in the "PersonalInfo" preferences as one comma-joined string.
 * getInstance lazily creates one shared manager, ignores its context argument, and takes the
 * application context from App. sortHistory only reorders an array in memory, so setHistory must
 * be called with its result to persist it.
 */
package com.teldedor.hxapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldedor.hxapp.base.App;

public class SearchHistoryManager {
    /**
     * Field order matters: context is initialized before personalInfo, which reads from it.
     */
    private Context context = App.getInstance().getApplicationContext();
    private static SearchHistoryManager instance;
    public SharedPreferences personalInfo = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);

    private SearchHistoryManager() {

    }

    public static SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    public String[] getHistory(String preferKey) {
        String historyStr = personalInfo.getString(preferKey, "");
        // An absent key gives an array holding one empty string; the trailing comma written by
        // setHistory adds no empty last element because split drops trailing empties.
        return historyStr.split(",");
    }

    public void setHistory(String preferKey,
                                  String[] historylist) {
        String historyStr = "";
        for (int i = 0; i < historylist.length; i++) {
            historyStr += (historylist[i] + ",");
        }
        personalInfo.edit()
                .putString(preferKey, historyStr).commit();
    }


    /**
     * 将新记录移到最前，最多保留 10 条
     */
    public String[] sortHistory(String str, String[] list) {
        String historyStr = "";
        for (int i = 0; i < list.length; i++) {
            historyStr += (list[i] + ",");
        }

        // Match whole entries only, so "ab" does not remove part of "cab"
        String replaceHistoryStr = ("," + historyStr).replace("," + str + ",", ",").substring(1);
        historyStr = str + "," + replaceHistoryStr;

        String[] newList = historyStr.split(",");

        String[] truncateList = null;
        // Keeps the first ten entries, which are the newest because str was just placed in front.
        if (newList.length > 10) {
            truncateList = new String[10];
            for (int i = 0; i < newList.length; i++) {
                if (i == 10) {
                    break;
                }
                truncateList[i] = newList[i];
            }
        } else {
            truncateList = newList;
        }
        return truncateList;
    }
}
