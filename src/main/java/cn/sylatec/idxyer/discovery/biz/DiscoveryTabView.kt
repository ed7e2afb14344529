/*
 * Callbacks the discovery tab screen exposes to load the banner and redraw its list.
 */
package cn.sylatec.idxyer.discovery.biz

import view.AppView

interface DiscoveryTabView : AppView {

    fun loadBannerAd()

    fun refreshAdapter()

    fun onBannerEmpty()
}
