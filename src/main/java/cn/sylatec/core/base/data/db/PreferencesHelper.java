/*
 * Lazily created, shared wrapper around the "DXYPreferences" SharedPreferences file. init must run
 * before any get or put, since until then preferences is null and each call throws;
 * CoreApplicationLike.initSP calls it first during startup. Primitive writes use apply. Objects
 * are stored as JSON through JsonUtils, and lists are read back with a Gson TypeToken built for
 * the element class.
 */
package cn.sylatec.core.base.data.db;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import cn.sylatec.idxyer.util.JsonUtils;

import app.util2.AppLogger;

public class PreferencesHelper {

  private static volatile PreferencesHelper instance;

  private SharedPreferences preferences;

  public static PreferencesHelper getInstance() {
    if (instance == null) {
      synchronized (PreferencesHelper.class) {
        if (instance == null) {
          instance = new PreferencesHelper();
        }
      }
    }
    return instance;
  }

  /**
   * 必须先初始化
   */
  public void init(Application application) {
    // Calling init again just reopens the same named file.
    preferences = application.getSharedPreferences("DXYPreferences", Context.MODE_PRIVATE);
  }

  public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public int getInt(String key, int defaultValue) {
    return preferences.getInt(key, defaultValue);
  }

  public void putLong(String key, long value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public long getLong(String key, long defaultValue) {
    return preferences.getLong(key, defaultValue);
  }

  public void putString(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  /**
   * The save methods are aliases of the matching put methods.
   */
  public void saveBoolean(String key, boolean value) {
    putBoolean(key, value);
  }

  public void saveLong(String key, long value) {
    putLong(key, value);
  }

  public void saveString(String key, String value) {
    putString(key, value);
  }

  public void putObject(String key, Object obj) {
    // An empty key or null object is ignored without notice; a serialisation failure is logged and
    // nothing is written.
    if (!TextUtils.isEmpty(key) && obj != null) {
      SharedPreferences.Editor editor;
      try {
        String json = JsonUtils.toJson(obj);
        editor = preferences.edit();
        editor.putString(key, json);
        editor.apply();
      } catch (Exception e) {
        AppLogger.error("putPreferencesVal", e.getMessage());
      }
    }
  }

  public <T> List<T> getObjectList(String key, Class<T> type) {
    // A null default lets a missing key and an empty string both fall through to a null result.
    String json = preferences.getString(key, null);

    List<T> data = null;

    if (!TextUtils.isEmpty(json)) {
      try {
        // getParameterized builds List<type>, so elements come back as the given class and not as
        // generic maps; a parse failure is logged and null is returned.
        data = JsonUtils.fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(List.class, type).getType());
      } catch (Exception e) {
        AppLogger.error("getPreferencesVal", e.getMessage());
      }
    }
    return data;
  }

}
