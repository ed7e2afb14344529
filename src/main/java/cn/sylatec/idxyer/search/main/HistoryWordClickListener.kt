/*
 * Handles a tap on a history-word chip by logging the keyword, then filling it into
 * SearchActivity.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.content.Context
import android.view.View

internal class HistoryWordClickListener(val keyword: String, val context: Context, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageEvent.newBuilder("app_e_search_hisword", "app_p_search_home")
                .params(mapOf("keyword" to keyword))
                .send()
        (context as SearchActivity).fillKeyword(keyword, 3, position)
    }
}
