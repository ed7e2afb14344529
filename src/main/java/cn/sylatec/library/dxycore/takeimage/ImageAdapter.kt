/*
 * Grid adapter for picking photos: it shows the images list, optionally preceded by a camera tile
 * at position 0, and keeps an ordered selection in which each picked ImageItem carries its 1-based
 * selectionOrder, drawn as a numbered badge. Binding goes through bindItem when the camera tile is
 * shown and through bindItemClick otherwise, and a tap on a photo from either path lands in
 * toggleSelection, which adds or removes the item and renumbers the rest. Every change in
 * selection size is reported to the listener from setUpdateSelectedImage, which must be set before
 * the first tap. Tapping the camera tile asks for the camera permission, records a new cameraImage
 * and starts the capture activity with request code 1.
 */
package cn.sylatec.library.dxycore.takeimage

import android.Manifest
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.core.R
import cn.sylatec.library.dxycore.utils.ImageCaptureHelper

/**
 * 照片适配器
 */
class ImageAdapter(private val images: List<ImageItem>, private val maxSelectable: Int, private val checkSize: Boolean) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    /** 当前选中的图片  */
    private val selectedImages = ArrayList<ImageItem>()

    /** 点击拍照时赋值，供主界面获取拍的照片  */
    var cameraImage: ImageItem? = null

    /** 是否显示相机按钮  */
    var isShowCamera = true

    /** 选中数量变化的回调  */
    private lateinit var mUpdateSelectedImage: SelectedCountListener

    /**
     * Returns the live backing list, so callers see later selection changes; its order is the
     * order in which images were picked.
     */
    fun getSelectedList(): List<ImageItem> {
        return selectedImages
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ImageViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.take_image_item, viewGroup, false)
        return ImageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // With the camera tile shown every image moves down one place, so 10 images give 11 items.
        return if (isShowCamera) images.size + 1 else images.size
    }

    override fun onBindViewHolder(imageViewHolder: ImageViewHolder, position: Int) {
        if (isShowCamera) {
            if (position > 0) {
                // Adapter position p maps to images[p - 1], so position 1 shows images[0].
                imageViewHolder.bindItem(images[position - 1], position, checkSize)
            } else {
                // Position 0 is the camera tile; images[0] (or a blank item when the list is
                // empty) is passed only so the captured photo can take its bucketName.
                imageViewHolder.bindItem(images.getOrNull(position) ?: ImageItem(), position, checkSize)
            }
        } else {
            // Without the camera tile, adapter positions map directly onto images.
            imageViewHolder.bindItemClick(images[position], checkSize)
        }
    }

    /**
     * 清除当前选中
     */
    fun clearSelected() {
        // Resets each selected item's order to 0 so it binds as unselected; no notify call is made
        // here, so the caller refreshes the views.
        for (image in selectedImages) {
            image.selectionOrder = 0
        }
        selectedImages.clear()
    }

    fun setUpdateSelectedImage(updateSelectedImage: SelectedCountListener) {
        mUpdateSelectedImage = updateSelectedImage
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * 不显示相机的Item绑定
         */
        fun bindItemClick(item: ImageItem,checkSize: Boolean) {
            updateSelectionLabel(item)
            itemView.setOnClickListener { toggleSelection(item,checkSize) }

        }

        /**
         * 显示拍照按钮的Item绑定
         */
        fun bindItem(item: ImageItem, position: Int, checkSize: Boolean) {
            // Stores the adapter position on the item, so with the camera tile shown item.position
            // is one more than the item's index in images.
            item.position = position

            // Both branches set badge visibility and scale type explicitly because a holder can be
            // recycled between the camera tile and a photo cell.
            if (position != 0) {
                val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                selectedMark.visibility = View.VISIBLE
                val image = itemView.findViewById<ImageView>(R.id.image)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                updateSelectionLabel(item)
            } else { // 拍照的item
                itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.album_icon_camera)
                val image = itemView.findViewById<ImageView>(R.id.image)
                image.scaleType = ImageView.ScaleType.CENTER
                val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                selectedMark.visibility = View.GONE
            }

            itemView.setOnClickListener {
                if (position != 0){
                    toggleSelection(item,checkSize)
                }else{
                    // 获取摄像头的权限
                    com.yanzhenjie.permission.AndPermission.with(itemView.context)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted {
                                // A new cameraImage is made on each grant and takes the bucketName
                                // of the item bound at position 0, so the host activity can read
                                // it when the request-code-1 result returns.
                                cameraImage = ImageItem()
                                cameraImage?.bucketName = item.bucketName
                                val i = ImageCaptureHelper.getInstance(itemView.context).createCaptureIntent()
                                (itemView.context as Activity).startActivityForResult(i, 1)
                            }
                            .start()
                }
            }
        }

        /**
         * 更新选择上面的标签
         */
        private fun updateSelectionLabel(item: ImageItem) {
            // A selectionOrder above 0 shows its number in the badge, and 0 shows the empty radio
            // icon; the photo is then loaded from its file path.
            if (item.selectionOrder > 0) {
                val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                showSelectionNumber(selectedMark, item.selectionOrder.toString() + "")

            } else {
                val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                clearSelectionBadge(selectedMark)

            }
            com.bumptech.glide.Glide.with(itemView.context)
                    .asBitmap()
                    .load("file://" + item.path)
                    .into(itemView.findViewById<ImageView>(R.id.image))
        }

        /**
         * 选中
         */
        private fun toggleSelection(item: ImageItem, checkSize: Boolean) {
            // Deselect path: with A=1, B=2, C=3 selected, removing A leaves [B, C] and the loop
            // starting at index 0 sets B to 1 and C to 2, keeping the orders a gapless 1..n that
            // matches list order.
            if (item.selectionOrder != 0) {
                var nextSelectOrder = item.selectionOrder - 1
                item.selectionOrder = 0
                selectedImages.remove(item)
                while (nextSelectOrder < selectedImages.size) {
                    selectedImages[nextSelectOrder++].selectionOrder = nextSelectOrder
                }

                val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                clearSelectionBadge(selectedMark)

                // A full refresh is needed because other visible cells' badge numbers may have
                // changed, not only this one.
                notifyDataSetChanged()
                mUpdateSelectedImage.onSelectedCountChanged(selectedImages.size)
            } else {
                // A maxSelectable of 0 or less means no limit; otherwise a new pick is refused
                // with a toast once the list is full, for example a fourth pick when the limit is
                // 3.
                if (maxSelectable > 0 && selectedImages.size >= maxSelectable) {
                    Toast.makeText(itemView.context, String.format(itemView.context.getString(R.string.message_upload_image_out_of_range), maxSelectable.toString()), Toast.LENGTH_SHORT).show()
                } else {
                    var info = ""
                    var flag = false
                    // With checkSize on, an image wider or taller than 4096 pixels is refused:
                    // 4096 x 4097 fails, while 4096 x 4096 passes.
                    if (checkSize && (item.width > 4096 || item.height > 4096)) {
                        info =  itemView.context.getString(R.string.message_width_height_limit)
                        flag = true
                    }
                    if (flag) {
                        Toast.makeText(itemView.context, String.format(info, maxSelectable.toString()), Toast.LENGTH_SHORT).show()
                    } else {
                        // A new pick takes the next number, so the third selected image shows 3;
                        // only this cell's badge is redrawn, since no other numbers change.
                        item.selectionOrder = selectedImages.size + 1
                        selectedImages.add(item)
                        val selectedMark = itemView.findViewById<TextView>(R.id.select_marked)
                        showSelectionNumber(selectedMark, item.selectionOrder.toString() + "")
                        mUpdateSelectedImage.onSelectedCountChanged(selectedImages.size)
                    }

                }
            }

        }

        /**
         * Draws the badge as a filled accent-colour circle holding the number and removes the
         * radio icon.
         */
        private fun showSelectionNumber(selectionMark: TextView, label: String) {
            val drawable = ImageScanner.createCircleDrawable(ContextCompat.getColor(selectionMark.context, R.color.colorAccent))
            selectionMark.background = drawable
            selectionMark.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            selectionMark.text = label
        }

        /**
         * Reverses showSelectionNumber: no background, no text, and the normal radio icon on the
         * left.
         */
        private fun clearSelectionBadge(selectionMark: TextView) {
            selectionMark.background = null
            selectionMark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.album_radio_btn_normal, 0, 0, 0)
            selectionMark.text = ""
        }
    }
}
