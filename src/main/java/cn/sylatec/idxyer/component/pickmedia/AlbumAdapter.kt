/*
 * Lists media folders as rows, each showing the folder's first entry as a cover and a title made
 * of the folder name and its entry count. The adapter only reads the list it was given. Row clicks
 * go to the listener set through setOnItemClickListener, which must be set before any row is
 * tapped, and pass on the folder's position, name and full entry list.
 */
package cn.sylatec.idxyer.component.pickmedia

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
import app.util.loadRound
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.MediaFolder
import cn.sylatec.library.compressor.model.MediaEntity

class AlbumAdapter(private val videoAlbums: List<MediaFolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned only by setOnItemClickListener; because it is lateinit, reading it while unassigned
     * throws rather than yielding null.
     */
    private lateinit var onItemClickListener : AlbumSelectListener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAlbumHolder(holder as AlbumHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAlbumHolder(parent, viewType)
    }

    fun bindAlbumHolder(holder: AlbumHolder, position: Int) {
        // The last row hides its divider and every other row shows it; both branches are needed
        // because a recycled view keeps the visibility from its previous bind.
        if (position == videoAlbums.size - 1) {
            holder.itemView?.findViewById<View>(R.id.album_item_line)?.visibility = View.GONE
        } else {
            holder.itemView?.findViewById<View>(R.id.album_item_line)?.visibility = View.VISIBLE
        }
        holder.bindAlbum(videoAlbums[position], position)
    }

    fun createAlbumHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.album_item, parent, false))
    }
    override fun getItemCount(): Int {
        return videoAlbums.size
    }

    fun setOnItemClickListener(onItemClickListener: AlbumSelectListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface AlbumSelectListener {

        /**
         * album 的选件被点击
         */
        fun onAlbumSelected(position: Int, folderName: String, entities: MutableList<MediaEntity>)
    }

    inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindAlbum(videoAlbum: MediaFolder, position : Int) {
            val spannableAlbumName = SpannableStringBuilder()

            // The title is built from two spans: a name "Videos" with imageNumber 12 becomes
            // "Videos(12)", with the name in black and "(12)" in gray. BufferType.SPANNABLE keeps
            // the colors.
            val albumName = SpannableString(videoAlbum.name)
            albumName.setSpan(ForegroundColorSpan(Color.BLACK), 0, albumName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableAlbumName.append(albumName)

            val albumCount = SpannableString("(" + videoAlbum.imageNumber + ")")
            albumCount.setSpan(ForegroundColorSpan(Color.GRAY), 0, albumCount.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableAlbumName.append(albumCount)

            itemView.findViewById<TextView>(R.id.album_item_title).setText(spannableAlbumName, TextView.BufferType.SPANNABLE)
            val coverImage = itemView.findViewById<ImageView>(R.id.album_item_front)
            // Each folder is assumed to hold at least one entry, because an empty list would throw
            // here.
            loadRound(coverImage, videoAlbum.images[0].localPath, 0, true)
            // Position and folder are captured at bind time, so a click reports the values from
            // this row's latest bind.
            itemView.setOnClickListener { onItemClickListener?.onAlbumSelected(position, videoAlbum.name, videoAlbum.images) }
        }
    }
}
