/*
 * Holds one image's MediaStore id, file path, folder name, pixel size and picking state; items
 * compare by selectionOrder, so sorting puts unselected items (order 0) first and selected ones in
 * pick order.
 */
package cn.sylatec.library.dxycore.takeimage

/**
 * 单张图片，存储图片id、路径，图片所属相册名称、宽高
 */
class ImageItem : Comparable<ImageItem> {

    /** mediaStore的_id字段  */
    var imageId: Long = 0
    /** 图片绝对路径  */
    var path: String = ""
    /** 图片所属文件夹的名字  */
    var bucketName: String = ""
    /** 图片像素宽  */
    var width: Long = 0
    /** 图片像素高  */
    var height: Long = 0
    /** 选择顺序，0为没选中  */
    var selectionOrder: Int = 0
    /** 在列表的位置  */
    var position: Int = 0

    override fun compareTo(other: ImageItem): Int {
        return compareSelectionOrder(other)
    }

    fun compareSelectionOrder(other: ImageItem): Int {
        return Integer.valueOf(selectionOrder).compareTo(other.selectionOrder)
    }

}
