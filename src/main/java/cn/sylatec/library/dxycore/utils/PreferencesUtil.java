/*
 * Stores and reads longs and strings in one private SharedPreferences file named CorePreferences,
 * which is obtained from the given context on each call.
 */
package cn.sylatec.library.dxycore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

  public static void putLong(Context context, String key, long value) {
    SharedPreferences sp = context.getSharedPreferences("CorePreferences", Context.MODE_PRIVATE);    //获取SharedPreferences对象
    SharedPreferences.Editor editor = sp.edit();
    editor.putLong(key, value);
    // apply updates the in-memory values at once and writes to disk asynchronously, so an
    // immediate get sees the new value.
    editor.apply();
  }

  public static long getLong2(Context context, String key, long defaultValue) {
    SharedPreferences sp = context.getSharedPreferences("CorePreferences", Context.MODE_PRIVATE);
    // Returns defaultValue when the key is absent. A key stored as another type throws
    // ClassCastException.
    return sp.getLong(key, defaultValue);
  }

  public static void putString(Context context, String key, String value) {
    SharedPreferences sp = context.getSharedPreferences("CorePreferences", Context.MODE_PRIVATE);    //获取SharedPreferences对象
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public static String getString2(Context context, String key, String defaultValue) {
    SharedPreferences sp = context.getSharedPreferences("CorePreferences", Context.MODE_PRIVATE);//获取SharedPreferences对象
    return sp.getString(key, defaultValue);
  }

}
