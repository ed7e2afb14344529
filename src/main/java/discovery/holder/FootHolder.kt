/*
 * Binds the discovery list's footer, whose text sends the user to the home feed through the zone
 * listener; Creator inflates the footer layout.
 */
package discovery.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners.ZoneListener

class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	fun bind(listener: ZoneListener?) {
		// With a null listener the tap does nothing.
		itemView.findViewById<TextView>(ViewIds.foot_discovery_tv)
				.setOnClickListener { listener?.onHomeFeedClick() }
	}

	companion object Creator {

		fun create(parent: ViewGroup): FootHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.discovery_foot, parent, false)
			return FootHolder(view)
		}

	}
}
