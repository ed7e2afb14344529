package app.pageprovider

import request.RequestDispatcher

/**
 * 进程内路由 "page" 组：按页面名注册各页面提供者（api.TabFragmentProvider 等按 "page/<页面名>" 请求）
 */
object PageProviders {

    const val GROUP = "page"

    @JvmStatic
    fun register() {
        val registry = EmptyPageProvider()
        WebFragmentProvider().let { registry.register(it.pageName(), it) }
        BadgeUpgradeDialogProvider().let { registry.register(it.pageName(), it) }
        MemberInfoProvider().let { registry.register(it.pageName(), it) }
        SearchKeyWordsProvider().let { registry.register(it.pageName(), it) }
        SearchProvider().let { registry.register(it.pageName(), it) }
        MainFragmentProvider().let { registry.register(it.pageName(), it) }
        PurchasedProvider().let { registry.register(it.pageName(), it) }
        RequestDispatcher.getInstance().register(GROUP, registry)
    }
}
