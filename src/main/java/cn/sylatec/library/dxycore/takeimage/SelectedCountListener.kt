/*
 * Callback taking one int: a selection count, or an album position.
 */
package cn.sylatec.library.dxycore.takeimage

interface SelectedCountListener {
    /**
     * 选择发生变化时回调
     *
     * @param selectedCount 选择的图片数（相册列表中为点击的相册位置）
     */
    fun onSelectedCountChanged(selectedCount: Int)
}
