/*
 * Static, typed access to the "config" SharedPreferences file: user id and active flag, editor
 * mode, board ids, following timestamps, agreement and coupon flags, and arbitrary objects stored
 * as Gson JSON strings. The file is opened when the class loads, through
 * CoreApplicationLike.getInstance, so the first use must come after the application's onCreate.
 * Each write goes through apply, which commits to memory at once and to disk later. Getters return
 * the stated defaults for missing keys.
 */
package cn.sylatec.core.base.data.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.sylatec.core.CoreApplicationLike;

import com.google.gson.Gson;

public class ConfigPreferences {

  /**
   * Evaluated once at class initialisation; if CoreApplicationLike has no instance yet, this
   * throws and the class cannot be used.
   */
  public static SharedPreferences preferences = CoreApplicationLike.getInstance().getApplication()
      .getSharedPreferences("config", Context.MODE_PRIVATE);

  public static void clear() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.clear();
    editor.apply();
  }

  public static void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  private static void putString(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  private static String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  private static void putLong(String key, long value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  private static long getLong(String key, long defaultValue) {
    return preferences.getLong(key, defaultValue);
  }

  /**
   * Stored as a JSON string under the key; getObject reads it back with Gson.
   */
  public static <T> void putObject(String key, T value) {
    Gson gson = new Gson();
    putString(key, gson.toJson(value));
  }

  /**
   * Returns null when the key is missing, the string is empty, or parsing fails; a failure is only
   * printed.
   */
  public static <T> T getObject(String key, Class<T> clazz) {
    String json = getString(key, "");
    if (!TextUtils.isEmpty(json)) {
      Gson gson = new Gson();
      try {
        return gson.fromJson(json, clazz);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static void setUserActive(boolean isActive) {
    putBoolean("userIsActive", isActive);
  }

  public static void setEditorMode(String editorMode) {
    putString("current_editor_mode", editorMode);
  }

  /**
   * dxyId is unboxed for putLong, so a null Long throws a NullPointerException.
   */
  public static void saveUser(Long dxyId, boolean isActive) {
    putLong("userDxyId", dxyId);
    putBoolean("userIsActive", isActive);
  }

  public static long getUserDxyId() {
    return getLong("userDxyId", -1L);
  }

  /**
   * The saved user's dxy id, -1 when none (see getUserDxyId).
   */
  public static long getUserId() {
    // Returns the same stored value as getUserDxyId, -1 when no user has been saved.
    return getUserDxyId();
  }

  public static String getEditorMode() {
    return getString("current_editor_mode", "BBCode");
  }

  public static boolean isUserActive() {
    return getBoolean("userIsActive", false);
  }

  public static void setAllowedBoardIds(String ids) {
    putString("user_allowed_board_ids", ids);
  }

  public static String getAllowedBoardIds() {
    return getString("user_allowed_board_ids", "");
  }

  public static long getFollowingTime() {
    // An unset value reads as the current time, so callers cannot tell it apart from a timestamp
    // saved just now.
    return getLong("get_following_time", System.currentTimeMillis());
  }

  public static void setFollowingTime(long time) {
    putLong("get_following_time", time);
  }

  public static boolean isStoreFollowingUser() {
    return getBoolean("is_store_following_user", false);
  }

  public static void setStoreFollowingUser(boolean isStore) {
    putBoolean("is_store_following_user", isStore);
  }

  public static String getBbsBoardVersionCode() {
    return getString("bbs_board_version_code", "33");
  }

  public static void setBbsBoardVersionCode(String versionCode) {
    putString("bbs_board_version_code", versionCode);
  }

  public static Boolean getUserVideoAgreement() {
    // The primitive result is boxed into a Boolean, false when never accepted.
    return getBoolean("user_video_agreement", false);
  }

  public static void acceptUserVideoAgreement() {
    putBoolean("user_video_agreement", true);
  }


  public static void setNormalPreferenceSettingShowTime(long time) {
    putLong("normal_preference_setting_show_time", time);
  }

  public static long getNormalPreferenceSettingShowTime() {
    // 0 means the time has never been recorded.
    return getLong("normal_preference_setting_show_time", 0);
  }

  public static void setNewUserCouponAllReceived(boolean all) {
    putBoolean("ocNewUserCouponAllReceived", all);
  }

  public static boolean isNewUserCouponAllReceived() {
    return getBoolean("ocNewUserCouponAllReceived", false);
  }
}
