/*
 * Empty FileProvider subclass; all content URI handling comes from the support library.
 */
package cn.sylatec.library.update;

import android.support.v4.content.FileProvider;

public class DXYUpdateFileProvider extends FileProvider {
}
