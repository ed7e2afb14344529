/*
 * Registers three book routes with UrlRouter, one RouteConfig per path, each naming its target
 * activity and three flag values. Where a route takes parameters, it also gets same-length arrays
 * of path types, query keys and extra keys whose entries line up by index.
 */
package com.module.common.router;

import cn.sylatec.idxyer.book.activity.BookActivity;
import cn.sylatec.idxyer.book.activity.BookBoughtListActivity;
import cn.sylatec.idxyer.book.activity.BookDetailActivity;

import router.RouteConfig;
import routing.UrlRouter;

/**
 * 注册图书模块的路由
 */
public final class RouterMapBook {
    public static void map() {
        RouteConfig bookDetail = new RouteConfig();
        bookDetail.setPathTypes(new String[]{"s"});
        bookDetail.setPath("nativejump/bookDetail");
        bookDetail.setFlag(false);
        bookDetail.setFlagC(false);
        bookDetail.setTargetClass(BookDetailActivity.class);
        bookDetail.setFlagB(false);
        // Query key id is paired with extra key bookId at index 0, the same slot as path type s in
        // the array above.
        bookDetail.setQueryKeys(new String[]{"id"});
        bookDetail.setExtraKeys(new String[]{"bookId"});
        UrlRouter.register(bookDetail);

        RouteConfig bookList = new RouteConfig();
        bookList.setPathTypes(new String[]{"d"});
        bookList.setPath("nativejump/booklist");
        bookList.setFlag(false);
        bookList.setFlagC(false);
        bookList.setTargetClass(BookActivity.class);
        bookList.setFlagB(false);
        bookList.setQueryKeys(new String[]{"tabIndex"});
        bookList.setExtraKeys(new String[]{"tabIndex"});
        UrlRouter.register(bookList);

        // This route sets no path types, query keys or extra keys, only the path, the flags and
        // the target class.
        RouteConfig boughtList = new RouteConfig();
        boughtList.setPath("nativejump/purchasedbooklist");
        boughtList.setFlag(false);
        boughtList.setFlagC(false);
        boughtList.setTargetClass(BookBoughtListActivity.class);
        boughtList.setFlagB(false);
        UrlRouter.register(boughtList);

    }
}
