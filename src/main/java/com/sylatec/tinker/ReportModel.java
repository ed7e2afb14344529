/*
 * Holds either a numeric key or a message for a report, together with the device model and carrier
 * captured when the object is built.
 */
package com.sylatec.tinker;

import android.os.Build;

class ReportModel {
    public int key;
    public String message;

    private final String model;
    private final String carrier;


    ReportModel(String msg) {
        message = msg;
        model = Build.MODEL;
        carrier = AppInfoUtil.getCarrier();
    }
    ReportModel(int key) {
        this.key = key;
        model = Build.MODEL;
        carrier = AppInfoUtil.getCarrier();
    }
}
