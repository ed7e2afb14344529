/*
 * Binds the discovery page's case-library card from the first post of the list. The cover comes
 * from the first video when it has a url, otherwise from the first image, both drawn through
 * loadCover; the play icon shows only in the video case. Title, section and read and favorite
 * counts fill the text views, and taps go to the CaseListener.
 */
package discovery.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.ImageOptions
import app.image.NumberFormatter
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.caselib.data.model.ImageMedia
import cn.sylatec.idxyer.caselib.data.model.VideoMedia
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners.CaseListener
import com.bumptech.glide.Glide

/**
 * 发现页 案例图库 holder
 */
class CaseLibHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	fun bind(caseList: List<CasePostItem>, listener: CaseListener?) {
		// The list must not be empty, as first() throws on an empty list; a null first element
		// binds nothing.
		val item = caseList.first()
		if (item != null) {
			// 若有视频，则优先展示第一个视频封面，否则展示第一张图
			if (!bindVideo(item.videoList)) {
				val url = firstImageUrl(item.imageList)
				loadCover(url)
			}

			itemView.findViewById<TextView>(ViewIds.discovery_case_lib_title_tv).setTextOrEmpty(item.title)
			itemView.findViewById<TextView>(ViewIds.discovery_case_lib_section_tv).setTextOrEmpty(item.sectionName)
			itemView.findViewById<TextView>(ViewIds.discovery_case_lib_view_save_count_tv).setTextOrEmpty(formatCounts(item))

			itemView.findViewById<ConstraintLayout>(ViewIds.discovery_case_lib_content_cl)
					.setOnClickListener { listener?.onCaseClick(item.postId) }

			itemView.findViewById<TextView>(ViewIds.discovery_case_lib_goto_caselib_tv)
					.setOnClickListener { listener?.onCaseMoreClick() }
		}
	}

	private fun firstImageUrl(list: List<ImageMedia>?): String {
		// Only the first image is checked; if it lacks a url, no later image is tried and an empty
		// url is loaded.
		if (list.isNullOrEmpty() || TextUtils.isEmpty(list.first().url)) return ""

		return list.first().url!!
	}

	private fun loadCover(url: String) {
		// Rounded options are built with radius argument 4, and case_default_image shows while the
		// cover loads.
		Glide.with(itemView.context).load(url)
				.apply(ImageOptions.getRoundedOptions(itemView.context, 4)).placeholder(R.drawable.case_default_image)
				.into(itemView.findViewById<ImageView>(ViewIds.discovery_case_lib_iv))
	}

	/**
	 * @return true 表示有视频，优先展示第一个视频封面
	 */
	private fun bindVideo(list: List<VideoMedia>?): Boolean {
		// The play icon is hidden here too, so a recycled holder never keeps it from a previous
		// video post.
		if (list.isNullOrEmpty() || TextUtils.isEmpty(list.first().videoUrl)) {
			itemView.findViewById<ImageView>(ViewIds.discovery_case_lib_video_play_iv).gone()
			return false
		}

		itemView.findViewById<ImageView>(ViewIds.discovery_case_lib_video_play_iv).visible()
		// A null cover url falls back to an empty string.
		loadCover(list.first().coverUrl ?: "")

		return true
	}

	private fun formatCounts(item: CasePostItem) = "${NumberFormatter.formatWanZh(item.reads.toInt())}人看过 · ${NumberFormatter.formatWanZh(item.favorites.toInt())}收藏"

	companion object Creator {

		fun create(parent: ViewGroup): CaseLibHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_case_lib, parent, false)
			return CaseLibHolder(view)
		}

	}
}
