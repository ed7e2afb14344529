/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package cn.sylatec.library.dxycore.takeimage;

import android.support.v4.content.FileProvider;

public class DxyImageFileProvider extends FileProvider {
}
