package navigation;

import routing.UrlRouter;

/**
 * The module pages whose route tables the link router holds; a page's table loads once.
 */
public final class PageRegistry {
    private PageRegistry() {
    }

    public static void addPages(String[] pages) {
        UrlRouter.register(pages, null);
    }
}
