/*
 * Binds one banner ad row: bind loads the item's image and wires its click to the listener, while
 * Creator inflates the row for an adapter.
 */
package discovery.holder

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.loadRound
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners.BannerListener
import cn.sylatec.idxyer.model.BannerItem

/**
 * 发现页 广告位 banner
 */
class BannerAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	fun bind(bannerItem: BannerItem, listener: BannerListener?) {
		itemView.findViewById<ImageView>(ViewIds.discovery_ad_iv).loadRound(bannerItem.path, 0)

		itemView.setOnClickListener {
			// Clicks on a banner whose url is null or empty do nothing, so only linked banners
			// reach the listener.
			if (!TextUtils.isEmpty(bannerItem.url)) listener?.onBannerClick(bannerItem)
		}
	}

	companion object Creator {

		fun create(parent: ViewGroup): BannerAdHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_ad, parent, false)
			return BannerAdHolder(view)
		}

	}
}
