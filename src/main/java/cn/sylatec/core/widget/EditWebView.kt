/*
 * WebView that passes hardware key events to a caller's listener before the input method sees
 * them.
 */
package cn.sylatec.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

/**
 * 为webview键盘按键监听
 *
 */
class EditWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    /**
     * Stays null until setPreImeKeyListener is called.
     */
    private var keyListener: View.OnKeyListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        val onKeyListener = this.keyListener
        // When a listener is set, its Boolean is returned and super is skipped even on false. The
        // elvis only falls back when no listener is set.
        return onKeyListener?.onKey(this, keyCode, event) ?: super.onKeyPreIme(keyCode, event)

    }

    /**
     * Replaces any earlier listener. The parameter is non-null, so this cannot clear it.
     */
    fun setPreImeKeyListener(keyListener: View.OnKeyListener){
        this.keyListener = keyListener
    }
}
