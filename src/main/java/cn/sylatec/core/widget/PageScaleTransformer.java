package cn.sylatec.core.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the page in the middle at full size and the neighbouring pages, peeking in at the sides,
 * slightly smaller.
 */
public class PageScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleY(scale);
    }
}
