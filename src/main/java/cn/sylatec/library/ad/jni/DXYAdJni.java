/*
 * Exposes one native method that returns a string and is implemented in native code.
 */
package cn.sylatec.library.ad.jni;

public class DXYAdJni {

    public native String getAppKey();
}
