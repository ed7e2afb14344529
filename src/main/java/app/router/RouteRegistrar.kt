package app.router

import navigation.PageRegistry

object RouteRegistrar {
    @JvmStatic
    fun init() {
        // Registers the same page array that RouteConfig.register gives UrlRouter.
        PageRegistry.addPages(RouteConfig.pages)
    }
}
