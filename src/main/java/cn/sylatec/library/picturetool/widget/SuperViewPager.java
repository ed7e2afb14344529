/*
 * Plain ViewPager subclass adding no behaviour, only the constructors used from code and from XML
 * layouts.
 */
package cn.sylatec.library.picturetool.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SuperViewPager extends ViewPager {

    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
