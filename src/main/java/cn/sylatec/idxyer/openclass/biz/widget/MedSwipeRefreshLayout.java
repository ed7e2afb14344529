/*
 * Sets a single color resource as the layout's color scheme. The one-argument constructor
 * delegates to the two-argument one, so both construction paths apply it.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.application.R;

public class MedSwipeRefreshLayout extends VpSwipRefreshLayout {

	public MedSwipeRefreshLayout(final Context context) {
		this(context, null);
	}

	public MedSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyColorScheme();
	}

	private void applyColorScheme() {
		setColorSchemeResources(
			R.color.color_000000
		);
	}
}
