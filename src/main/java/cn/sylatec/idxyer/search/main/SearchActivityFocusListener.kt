/*
 * Logs a search-click analytics event each time the view it listens to gains focus; losing focus
 * logs nothing.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.view.View

object SearchActivityFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            PageEvent.newBuilder("app_e_search_click", "app_p_search")
                    .click()
        }
    }
}
