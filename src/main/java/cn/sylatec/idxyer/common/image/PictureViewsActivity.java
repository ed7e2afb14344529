/*
 * Pages through an array of image URLs, one page each from PicturesPagerAdapter, with a
 * "(current/total)" indicator. onCreate reads the "imgs" and "position" extras and hides the
 * toolbar. It then sets up the pager and listener before jumping to the requested page.
 */
package cn.sylatec.idxyer.common.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.component.ui.HackyViewPager;

import java.util.Arrays;

public class PictureViewsActivity extends BaseActivity
{
	private HackyViewPager viewPager;
	private TextView pageIndicator;
	private PicturesPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pictures);

		getToolbar().setVisibility(View.GONE);

		// position defaults to 0; imgs must be present, since its length is read directly.
		int pagerPosition = getIntent().getIntExtra("position", 0);
		String[] imgArray = getIntent().getStringArrayExtra("imgs");

		final int pageCount = imgArray.length;

		pageIndicator = (TextView) findViewById(R.id.view_pictures_current_page);
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		// The indicator starts at page 1 and is then driven only by onPageSelected.
		pageIndicator.setText("(" + 1 + "/" + pageCount + ")");
		pagerAdapter = new PicturesPagerAdapter(getSupportFragmentManager(), Arrays.asList(imgArray));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int i)
			{
				// Converts the zero-based page to one-based; e.g. page 2 of 5 shows (3/5).
				pageIndicator.setText("(" + (i + 1) + "/" + pageCount + ")");
			}
		});
		viewPager.setCurrentItem(pagerPosition);
	}
}
