/*
 * Groups media entities under one folder, with its name, path, first image path, counts and a
 * checked flag; being Serializable allows Java object serialization.
 */
package cn.sylatec.idxyer.post.data.model

import cn.sylatec.library.compressor.model.MediaEntity
import java.io.Serializable

data class MediaFolder(
    var name: String,
    var path: String,
    var firstImagePath: String,
    var imageNumber: Int,
    var checkedNumber: Int,
    var isChecked: Boolean,
    var images: MutableList<MediaEntity>
) : Serializable {
}
