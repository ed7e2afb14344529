/*
 * Stores and reads single values in the private SharedPreferences file "dxy-hybrid", choosing the
 * typed setter or getter from the runtime class of the value passed in. put writes String,
 * Integer, Boolean, Float and Long values as their own types and anything else as its toString
 * text, then saves through EditorApplier. get picks the type from the default value, so the
 * default decides how a stored value is read back.
 */
package cn.sylatec.library.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    public static void put(Context ctx, String key, Object object) {
        SharedPreferences sp = ctx.getSharedPreferences("dxy-hybrid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, e.g. a Double 2.5, is stored as the String "2.5", and get can then
            // read it back only with a String default.
            editor.putString(key, object.toString());
        }

        EditorApplier.apply(editor);
    }


    public static Object get(Context ctx, String key, Object defaultObject) {
        SharedPreferences sp = ctx.getSharedPreferences("dxy-hybrid", Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null or unsupported default, such as a Double, returns null without reading the
            // stored value.
            return null;
        }
    }

    private static class EditorApplier {
        /**
         * Looked up once when the class loads; null when the Editor class has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            // Reached when apply is missing or its reflective call throws one of the caught
            // exceptions; commit saves synchronously instead.
            editor.commit();
        }
    }
}
