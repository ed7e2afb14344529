/*
 * Adds nothing to FileProvider; it is a separately named class with the same behaviour.
 */
package cn.sylatec.library.dxycore.update

import android.support.v4.content.FileProvider

class DxyUpdateFileProvider : FileProvider()
