package cn.sylatec.library.dxycore.takeimage

/**
 * 图片集合，信息文件夹的名称与图片
 */
class ImageAlbum {

    /**
     * 文件夹名称
     */
    var folderName: String = ""
    /**
     * 名字
     */
    var title: String = ""
    /**
     * 图片集合
     */
    var images = mutableListOf<ImageItem>()
}
