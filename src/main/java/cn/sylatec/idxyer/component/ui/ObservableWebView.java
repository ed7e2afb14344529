/*
 * A WebView that forwards each scroll change, after its own handling, to an optional listener. It
 * also holds a BbsPostDetailBridge reference that callers set and read back.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import cn.sylatec.idxyer.biz.post.detail.BbsPostDetailBridge;

public class ObservableWebView extends WebView {
	/**
	 * onScrollChanged2 receives the view itself plus the new and old scroll origins in pixels.
	 */
	public interface ScrollChangeListener {
		void onScrollChanged2(WebView webView, int l, int t, int oldl, int oldt);
	}
	private ScrollChangeListener scrollListener;
	private BbsPostDetailBridge pcb;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain WebView.
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangeListener(ScrollChangeListener listener) {
		this.scrollListener = listener;
	}

	public ScrollChangeListener getOnScrollChangeListener() {
		return this.scrollListener;
	}

	public BbsPostDetailBridge getBbsPostDetailBridge() {
		return pcb;
	}

	public void setBbsPostDetailBridge(BbsPostDetailBridge pcb) {
		this.pcb = pcb;
	}

}
