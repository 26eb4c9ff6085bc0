package cn.com.ralsaro.enterprise.android.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * One preferences file for the session. A context that is null or not yet attached is served from
 * the preferences opened with the last real context.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "config";
    private static SharedPreferences sp;

    private static SharedPreferences getSp(Context context) {
        boolean attached = context != null
                && !(context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null);
        if (attached) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }
}
