/*
 * Static pass-through accessors for two sources: the account held by the SSOAccountStore instance
 * for a Context, and device, build and network facts from DeviceInfo and Build. Several methods
 * are aliases of others under shorter or older names, so either naming reaches the same value. The
 * Encoded variants pass a value through StringUtil.urlEncode for use in query strings. Nothing is
 * kept here, so every call reads the store or device data again.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.device.info.DeviceInfo;
import sso.SSOAccountStore;

public class DeviceInfoUtil {

    /**
     * True only when the package name equals this exact id, and calling equals on the literal
     * means a null package name gives false.
     */
    public static boolean isGaiaApp(Context context) {
        return "com.sylatec.gaia".equals(context.getPackageName());
    }

    public static boolean isAspirinApp(Context context) {
        return "cn.sylatec.android.aspirin".equals(context.getPackageName());
    }

    /**
     * Each account accessor looks up the store for the given context at call time, so it reflects
     * the latest stored login.
     */
    public static String getUserName(Context context){
        return SSOAccountStore.getInstance(context).getUserName();
    }

    public static boolean isLoggedIn(Context context){
        return SSOAccountStore.getInstance(context).isLoggedIn();
    }

    public static String getUserNickname(Context context) {
        return SSOAccountStore.getInstance(context).getUserNickname();
    }

    public static String getUserAvatar(Context context) {
        return SSOAccountStore.getInstance(context).getUserAvatar();
    }

    public static void reset(Context context){
        SSOAccountStore.getInstance(context).reset();
    }

    public static boolean isPhoneBound(Context context){
        return SSOAccountStore.getInstance(context).isPhoneBound();
    }

    public static boolean isPasswordSet(Context context){
        return SSOAccountStore.getInstance(context).isPasswordSet();
    }

    public static String getBrand(){
        return DeviceInfo.getBrand();
    }

    public static String getEncodedOsVersion() {
        return StringUtil.urlEncode(DeviceInfo.getOsVersion());
    }

    public static String getEncodedHostInfo() {
        return StringUtil.urlEncode(DeviceInfo.getHostInfo());
    }

    public static String getCarrier(){
        return DeviceInfo.getCarrier();
    }

    public static int getVersionCode(Context context){
        return DeviceInfo.getVersionCode(context);
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * Encodes the raw Build.MANUFACTURER rather than a DeviceInfo value, and URLEncoder turns
     * spaces into plus signs.
     */
    public static String getEncodedManufacturer(){
        return StringUtil.urlEncode(Build.MANUFACTURER);
    }

    /**
     * Returns the same DeviceInfo.getNetworkType value as getNetworkType below.
     */
    public static String getNetworkOperator(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    /**
     * A null context gives an empty string without calling DeviceInfo, while the other
     * context-taking methods pass the context on unchecked.
     */
    public static String getIdentifier(Context context) {
        return context != null ? DeviceInfo.getIdentifier(context) : "";
    }

    public static String getDeviceId(Context context){
       return DeviceInfo.getDeviceId(context);
    }

    public static SSOAccountStore.AccountProfile getAccountInfo(Context context){
        return SSOAccountStore.getInstance(context).getAccountProfile();
    }

    public static String getSessionId(Context context){
        return SSOAccountStore.getInstance(context).getSessionId();
    }

    public static String getEncodedSessionId(Context context){
        return StringUtil.urlEncode(getSessionId(context));
    }

    public static String getAppId(Context context){
        return SSOAccountStore.getInstance(context).getAppId();
    }

    public static String getAccessToken(Context context){
        return SSOAccountStore.getInstance(context).getAccessToken();
    }

    /**
     * The app key (ac).
     */
    public static String getAc(Context context) {
        return DeviceInfo.getAppCode(context);
    }

    /**
     * The device id (mc).
     */
    public static String getMc(Context context) {
        // Gives the same value as getDeviceId.
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * Alias of getUserName, and both read the same stored user name.
     */
    public static String getUsername(Context context) {
        return getUserName(context);
    }

    public static String getAvatar(Context context) {
        return getUserAvatar(context);
    }

    /**
     * Whether an account is stored, signed in or not.
     */
    public static boolean hasLogin(Context context) {
        // Checks only that the stored user name is non-empty, so it can disagree with isLogin,
        // which asks the store's own logged-in flag.
        return !TextUtils.isEmpty(getUserName(context));
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /**
     * The signed-in account's app uid and key, which sign the user's requests.
     */
    public static String getAppUid(Context context) {
        // The uid is the store's app id.
        return getAppId(context);
    }

    /**
     * The key is the store's access token, read through getAccessToken.
     */
    public static String getAppKey(Context context) {
        return getAccessToken(context);
    }

    /**
     * The system version (vs).
     */
    public static String getVs() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * The app's version code (vc).
     */
    public static int getVc(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    /**
     * Raw Build model, unlike getDeviceName, which asks DeviceInfo.
     */
    public static String getHardName() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return DeviceInfo.getDeviceName();
    }

    public static String getAppVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    /**
     * Maker, model and system version, e.g. "Xiaomi_MI 9_10".
     */
    public static String getDeviceInfo(Context context) {
        // Joins the three raw Build fields with underscores and applies no URL encoding.
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    @Deprecated
    public static String getEncodedOsVersionLegacy() {
        // Forwards to getEncodedOsVersion, so both return the same encoded value.
        return getEncodedOsVersion();
    }
}
