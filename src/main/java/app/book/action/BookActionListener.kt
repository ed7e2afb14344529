package app.book.action

import cn.sylatec.idxyer.book.model.BookBean

/**
 * 图书列表的点击: a book row, and the grade banner's actions (upgrade, know more, sign in).
 */
interface BookActionListener {

    fun onBookClick(book: BookBean)

    /** 去升级 / 去保级 */
    fun onUpgradeClick()

    /** 了解更多 (talents) */
    fun onKnowMoreClick()

    /** 去登录 */
    fun onLoginClick()
}
