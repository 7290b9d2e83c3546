package framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class Name   : PreferencesManager.java
 * Description  : 환경 설정 관련
 */
public class PreferencesManager {

    /**
     * Description  : 환경 설정 저장
     * @param context
     * @param preferencesName
     * @param key
     * @param value
     */
    public static boolean setPreference(Context context, String preferencesName, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);

        return editor.commit();
    }

    /**
     * Description  : 모든 환경 설정 제거
     * @param context
     * @param preferencesName
     */
    public static void removeAllPreferences(Context context, String preferencesName) {

        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

    }

    /**
     * Description  : 환경 설정 불러오기 (String)
     * @param context
     * @param preferencesName
     * @param key
     * @return  String
     */
    public static String getPreference(Context context, String preferencesName, String key) {

        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        return preferences.getString(key, "");
    }

    /**
     * Description  : 환경 설정 불러오기 (Boolean)
     * @param context
     * @param preferencesName
     * @param key
     * @param defaultValue
     * @return  boolean
     */
    public static boolean loadPreferenceToBoolean(Context context, String preferencesName, String key, boolean defaultValue) {

        String value = getPreference(context, preferencesName, key);

        if (value == null || "".equals(value)) {
            return defaultValue;
        }

        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Description  : 환경 설정 불러오기 (int)
     * @param context
     * @param preferencesName
     * @param key
     * @param defaultValue
     * @return  int
     */
    public static int loadPreferenceToInteger(Context context, String preferencesName, String key, int defaultValue) {

        String value = getPreference(context, preferencesName, key);

        if (value == null || "".equals(value)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
