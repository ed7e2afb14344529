/*
 * Holds update-check data. Every field except currentConfig has a default, so each constructor
 * call must pass currentConfig, even if only as null.
 */
package cn.sylatec.library.dxycore.model

data class DxyUpdateBean(val upgradeTitle: String = "",
                         val upgradeDescription: String = "",
                         val versionCode: Long = 0L,
                         val version: String = "",
                         val downloadUrl: String = "",
                         val showPage: String = "",
                         val currentConfig: String?,
                         val isForced: Int = 0,
                         val isFullWebPublish: Int = 0
)
