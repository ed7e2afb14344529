/*
 * Shows the scanned albums as a RecyclerView list, each row with the album title in black followed
 * by its image count in gray, and a thumbnail loaded by Glide from the album's first image.
 * Tapping a row passes that row's position to the SelectedCountListener given through
 * setUpdateSelectedImage, so the listener must be set before any row can be clicked, because the
 * lateinit field is read inside the click handler.
 */
package cn.sylatec.library.dxycore.takeimage

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.R

/**
 * <p>文件描述：相册列表适配器<p>
 *
 */
class AlbumAdapter(private val albums: List<ImageAlbum>) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /** 点击相册时的回调，参数为相册位置  */
    private lateinit var mUpdateSelectedImage: SelectedCountListener

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AlbumViewHolder {
        return AlbumViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.album_item, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(albumViewHolder: AlbumViewHolder, position: Int) {
        // The divider is hidden for the last album and shown again for every other position,
        // because recycled holders keep the visibility from their previous row; with 3 albums only
        // position 2 hides it.
        if (position == albums.size - 1) {
            val view = albumViewHolder.itemView.findViewById<View>(R.id.album_item_line)
            if (view != null) {
                view.visibility = View.GONE
            }
        } else {
            val view = albumViewHolder.itemView.findViewById<View>(R.id.album_item_line)
            if (view != null) {
                view.visibility = View.VISIBLE
            }
        }
        albumViewHolder.bind(albums[position], position)
    }

    fun setUpdateSelectedImage(updateSelectedImage: SelectedCountListener) {
        mUpdateSelectedImage = updateSelectedImage
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Builds one spannable label from two parts, so an album titled Camera with 12 images
         * shows Camera(12), with Camera in black and (12) in gray.
         */
        fun bind(imageAlbum: ImageAlbum, position: Int) {
            val folderName = SpannableStringBuilder()
            val nameSpan = SpannableString(imageAlbum.title)
            val nameBuilder = ForegroundColorSpan(Color.BLACK)
            nameSpan.setSpan(nameBuilder, 0, nameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            folderName.append(nameSpan)

            val countSpan = SpannableString("(" + imageAlbum.images.size + ")")
            val countBuilder = ForegroundColorSpan(Color.GRAY)
            countSpan.setSpan(countBuilder, 0, countSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            folderName.append(countSpan)
            itemView.findViewById<TextView>(R.id.album_item_title).setText(folderName, TextView.BufferType.SPANNABLE)

            com.bumptech.glide.Glide.with(itemView.context)
                    .asBitmap()
                    .load("file://" + imageAlbum.images[0].path)
                    .into(itemView.findViewById<ImageView>(R.id.album_item_front))

            // The click reports the bound position rather than a count, reusing the count listener
            // interface for album choice.
            itemView.setOnClickListener { mUpdateSelectedImage.onSelectedCountChanged(position) }
        }
    }
}
