/*
 * Stores one ignore flag per version in a private preferences file, using the version string
 * itself as a boolean key. A version never marked reads as not ignored.
 */
package cn.sylatec.library.dxycore.update

import android.content.Context

class UpdatePrefs {
    companion object {

        fun markVersionIgnored(context: Context, version: String) {
            context.getSharedPreferences("dxy_update_shared_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean(version, true).apply()
        }

        fun isVersionIgnored(context: Context, version: String): Boolean {
            return context.getSharedPreferences("dxy_update_shared_preferences", Context.MODE_PRIVATE)
                    .getBoolean(version, false)
        }
    }
}
