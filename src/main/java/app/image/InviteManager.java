/*
 * Counts app launches per calendar day in a private SharedPreferences file and decides whether to
 * show an invite. recordLaunch runs per launch: it wipes the store when the stored version value
 * differs, rolls the previous day's count into a set when the date changes, then increments
 * today's count, which is stored under the date string. shouldShowInvite combines the archived
 * counts with today's and returns true when three of them add up to at least minInviteCount,
 * unless setShowInvite(false) has been stored.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.AppInfoUtils;
import cn.sylatec.core.CoreApplicationLike;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteManager {

    private static InviteManager instance;
    private static String prefsName = "aspirin_invite_cache";
    private final SharedPreferences preferences;
    /**
     * Threshold for the sum of three daily counts in shouldShowInvite.
     */
    private static int minInviteCount = 7;
    private static String countsKey = "invite_counts_key";
    private static String dayKey = "invite_day_key";
    private static String showKey = "invite_is_show";
    private static String versionKey = "invite_current_version";


    public InviteManager() {
        preferences = CoreApplicationLike.getInstance().getApplication()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    /**
     * Order matters: the version check may clear the store, the day update moves dayKey to today,
     * and only then does incrementCount write under today's key. Any Exception, such as a
     * non-numeric stored count, is caught and ignored.
     */
    public void recordLaunch() {
        try {
            String deviceId = AppInfoUtils.getCachedDeviceId();
            checkVersion(deviceId);
            //先更新Day
            updateSavedDay();
            //再更新Count
            incrementCount();
        } catch (Exception e) {

        }
    }

    public void checkVersion(String currentVersion) {
        String savedVersion = getSavedVersion();
        // On the first run the stored value is empty, so any non-empty id clears the store and is
        // then saved.
        if (!savedVersion.equals(currentVersion)) {
            //清空数据
            clearCache();
            saveVersion(currentVersion);
        }
    }

    private void saveVersion(String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(versionKey, version);
        editor.commit();
    }

    private String getSavedVersion() {
        return preferences.getString(versionKey, "");
    }

    public void setShowInvite(boolean showInvite) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(showKey, showInvite);
        editor.commit();
    }

    private boolean isShowInvite() {
        return preferences.getBoolean(showKey, true);
    }

    public void clearCache() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    private String getSavedDay() {
        return preferences.getString(dayKey, "");
    }

    private void updateSavedDay() {
        String today = getToday();
        String savedDay = getSavedDay();

        //如果day家丁变量有值，而且保存的值 不为 启动时候的值
        if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(savedDay) && !savedDay.equals(today)) {
            //那么需要回收缓存
            String countKey = getCount(savedDay);
            addCountKey(countKey);

            SharedPreferences.Editor expirationEditor = preferences.edit();
            expirationEditor.remove(countKey);
            expirationEditor.commit();
        }

        //将时间戳 保存为日期的格式
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(dayKey, today);
        editor.commit();
    }

    private String getCount(String keyDay) {
        return preferences.getString(keyDay, "");
    }

    private void incrementCount() {
        SharedPreferences.Editor editor = preferences.edit();
        // Counts are strings keyed by the date: a third launch on one day turns "2" into "3", and
        // the first launch of a day writes "1".
        String value = getCount(getSavedDay());
        int intValue;
        if (!value.equals("")) {
            intValue = Integer.valueOf(value);
            intValue += 1;
        } else {
            intValue = 1;
        }
        editor.putString(getSavedDay(), "" + intValue);
        //更新当天的次数
        editor.commit();
    }

    private Set<String> getCountKeys() {
        // addCountKey writes back a copy, so a new count is persisted. Being a set, it keeps
        // repeated counts like two days of "2" only once.
        return preferences.getStringSet(countsKey, new HashSet<String>());
    }

    private void addCountKey(String countKey) {
        // Empty counts, such as for a day with no stored entry, are not added to the set.
        if (!TextUtils.isEmpty(countKey)) {
            SharedPreferences.Editor editor = preferences.edit();
            Set<String> countKeys = new HashSet<String>(getCountKeys());
            countKeys.add(countKey);
            editor.putStringSet(countsKey, countKeys);
            editor.commit();
        }
    }

    public boolean shouldShowInvite() {
        // The flag defaults to true, so invites stay possible until setShowInvite(false) is
        // stored; clearCache resets it to the default.
        if (isShowInvite()) {
            Set<String> countKeys = getCountKeys();
            String countKey = getCount(getSavedDay());
            countKeys.add(countKey);
            if (countKeys != null) {
                List<String> countKeyList = new ArrayList<>();
                countKeyList.addAll(countKeys);
                if (countKeyList.size() >= 3) {
                    // Sorting is by string, not number, and the first three entries are summed.
                    // Example: archived {"3","2","4"} plus today's "1" sorts to 1,2,3,4 and sums
                    // 1+2+3=6, below 7, so the result is false. Fewer than three distinct strings
                    // also give false.
                    Collections.sort(countKeyList);
                    int lastThreeDayCount = 0;
                    for (int i = 0; i < 3; i++) {
                        if (!TextUtils.isEmpty(countKeyList.get(i))) {
                            try {
                                // Entries that are not integers add nothing to the sum.
                                lastThreeDayCount += Integer.parseInt(countKeyList.get(i));
                            } catch (NumberFormatException e) {

                            }
                        }
                    }
                    if (lastThreeDayCount >= minInviteCount) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private String getToday() {
        return formatDay(System.currentTimeMillis());
    }

    private static String formatDay(long timestamp) {
        return formatDate(timestamp, "yyyy-MM-dd");
    }

    /**
     * Uses the default locale and time zone, so the day string follows the device's local date.
     */
    private static String formatDate(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }

}
