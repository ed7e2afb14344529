/*
 * Holds the result of an image upload: an error code, a success flag and, when present, a nested
 * record describing the stored file.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ImageUploadResponse(
    val errorCode: Int,
    val results: Results?,
    val success: Boolean
) {
    data class Results(
        val authority: Int,
        val bizAttr: String,
        val dispositionType: Int,
        val duration: Int,
        val format: String,
        val height: Int,
        val id: Int,
        val name: String,
        val payload: String,
        val previewPicUrl: String,
        val publicUrl: String,
        val shareSiteIds: String,
        val siteId: Int,
        val size: Int,
        val thumbnailsStyle: String,
        val thumbnailsUrl: String,
        val type: Int,
        val userId: String,
        val width: Int
    )
}
