/*
 * Stores and reads single values in private SharedPreferences files, addressed by file name and
 * key. The typed put or get is chosen from the runtime class of the value or of the default.
 * Writes go through EditorCompat, which uses the asynchronous apply when Editor has it and the
 * synchronous commit otherwise.
 */
package app.ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsHelper {

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used. It is null when Editor has no public
         * apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * Falls back to commit both when apply is absent and when the reflective call throws, so
         * the edit is still written.
         */
        public static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused2) {
            } catch (InvocationTargetException unused3) {
            }
            editor.commit();
        }
    }

    public static void putPref(Context context, String prefName, String itemName,
                               Object item) {
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        if (item instanceof String) {
            editor.putString(itemName, (String) item);
        } else if (item instanceof Integer) {
            editor.putInt(itemName, ((Integer) item).intValue());
        } else if (item instanceof Boolean) {
            editor.putBoolean(itemName, ((Boolean) item).booleanValue());
        } else if (item instanceof Float) {
            editor.putFloat(itemName, ((Float) item).floatValue());
        } else if (item instanceof Long) {
            editor.putLong(itemName, ((Long) item).longValue());
        } else {
            editor.putString(itemName, item.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    public static Object getPref(Context context, String prefName, String itemName,
                                 Object obj) {
        SharedPreferences pref = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // The default's class decides which typed getter runs. The default is also the value
        // returned when the key is missing.
        if (obj instanceof String) {
            return pref.getString(itemName, (String) obj);
        }
        if (obj instanceof Integer) {
            return pref.getInt(itemName, ((Integer) obj).intValue());
        }
        if (obj instanceof Boolean) {
            return pref.getBoolean(itemName, ((Boolean) obj).booleanValue());
        }
        if (obj instanceof Float) {
            return pref.getFloat(itemName, ((Float) obj).floatValue());
        }
        if (obj instanceof Long) {
            return pref.getLong(itemName, ((Long) obj).longValue());
        }
        // A null default, or a default of any other type, returns null without reading the file.
        return null;
    }

    public static void removePref(Context context, String prefName, String itemName) {
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.remove(itemName);
        EditorCompat.applyEditor(editor);
    }

}
