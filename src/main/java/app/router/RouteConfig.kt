/*
 * Holds the page names and URL scheme given to UrlRouter, and through register adds the web and
 * login URL handlers and the in-process page providers.
 */
package app.router

import routing.UrlRouter

object RouteConfig {

    /**
     * Passed to UrlRouter together with PAGES.
     */
    private val SCHEMES = arrayOf("app-scheme://")

    private val PAGES = arrayOf(
            "Home",
            "OpenClass",
            "Book")

    val pages: Array<String>
        get() = PAGES

    @JvmStatic
    fun register() {
        // 协议路由
        // 需要返回true才能拦截
        // push时传入presenter可控制是否需要登录后操作
        UrlRouter.register(PAGES, SCHEMES)
        UrlRouter.addHandler(WebUrlHandler())
        UrlRouter.addHandler(LoginUrlHandler())
        // 进程内路由的页面提供者
        app.pageprovider.PageProviders.register()
    }
}
