/*
 * Checks whether a short app name belongs to a fixed set and whether the package it maps to is
 * installed. isAppInstalled turns the name into a package name, and hasPackage asks PackageManager
 * for it, treating NameNotFoundException as not installed.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageChecker {

	/**
	 * Matching here is case-sensitive: medtime is known and Medtime is not, while isAppInstalled
	 * accepts both. aspirinpro is listed here but has no package in isAppInstalled, so that method
	 * returns false for it.
	 */
	public static boolean isKnownApp(String appName) {
		List<String> apps = new ArrayList<String>();
		apps.add("medtime");
		apps.add("aspirin");
		apps.add("aspirinpro");
		apps.add("drugs");
		apps.add("idxyer");
		apps.add("inderal");
		apps.add("postgraduate");
		apps.add("keflex");
		apps.add("textbook");
		return apps.contains(appName);
	}

	public static boolean isAppInstalled(Context context, String appName) {
		if (TextUtils.isEmpty(appName))
			return false;
		// Names without a mapping leave packageName null, which hasPackage reports as not
		// installed.
		String packageName = null;
		if ("medtime".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.medtime";
		} else if ("aspirin".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.android.aspirin";
		} else if ("drugs".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.medicinehelper";
		} else if ("idxyer".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.idxyer";
		} else if ("inderal".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.inderal";
		} else if ("postgraduate".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.postgraduate";
		} else if ("keflex".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.keflex";
		} else if ("textbook".equalsIgnoreCase(appName)) {
			packageName = "cn.sylatec.textbook";
		}

		return hasPackage(context, packageName);
	}

	private static boolean hasPackage(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Only whether this call throws matters; the returned info is discarded.
			context.getPackageManager().getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

}
