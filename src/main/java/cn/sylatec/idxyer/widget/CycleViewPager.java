/*
 * Shows a banner carousel that loops without end by placing a copy of the last banner before the
 * first and a copy of the first after the last. For n banners the pager holds n + 2 pages, and
 * banner k sits on page k + 1. When the pager goes idle on a copy page, it jumps without animation
 * to the real page with the same image. A handler task moves forward every 3000 ms while
 * autoScroll is set. Dragging clears that flag, and the task then checks again after 5000 ms. Dots
 * and the title follow the selected page, and clicks on a page are mapped back to a banner index.
 */
package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtils;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.BannerItem;

import image.ImageLoader;

import transform.RoundedCornerTransform;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * BANNER轮播图，支持无限轮播功能
 */
public class CycleViewPager extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private TextView titleView;
    private List<ImageView> pageViews;
    private List<ImageView> dotViews;
    private List<BannerItem> banners;

    /**
     * The handler is bound to the looper of the thread that builds the view, so the scroll task
     * runs there.
     */
    private Handler handler = new Handler();
    private boolean autoScroll;
    private int currentPosition;
    private int itemCount;
    private OnItemClickListener itemClickListener;

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initLists();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before any data is set, itemCount is 0 and no timer starts. Removing the task first
        // keeps repeated attaches from stacking timers.
        if (itemCount > 0) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cycle_viewpager, this, true);
        viewPager = ((ViewPager) findViewById(R.id.cycle_vp));
        dotContainer = ((LinearLayout) findViewById(R.id.cycle_dots_ll));
        titleView = ((TextView) findViewById(R.id.cycle_title_tv));
    }

    private void initLists() {
        pageViews = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    private void clearLists() {
        pageViews.clear();
        dotViews.clear();
    }

    public void setData(List<BannerItem> banners) {
        // Null or empty input is ignored, and the banners already shown stay in place.
        if (banners != null && banners.size() > 0) {
            clearLists();
            this.banners = banners;
            itemCount = banners.size();
            addDotViews();
            loadImages(banners);
            setupPager();
        }
    }

    /**
     * 添加轮播图片下的小圆点，在{@link #loadImages}之前调用
     */
    private void addDotViews() {
        final int margin = DensityUtils.dp2px(getContext(), 3f);
        dotContainer.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.bg_7fffffff_five_size_five);
            dotViews.add(image);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dotContainer.addView(image, lp);
        }
        // Dot 0 starts highlighted, and setData guarantees that at least one dot exists.
        dotViews.get(0).setImageResource(R.drawable.bg_ffffff_five_size_five);
    }

    /**
     * 首尾各多加一页（分别为最后一张和第一张），用于无限轮播
     */
    private void loadImages(List<BannerItem> banners) {
        // The loop makes itemCount + 2 pages. With 3 banners, pages 0 to 4 show banners 2, 0, 1, 2
        // and 0.
        for (int i = 0; i <= itemCount + 1; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 0) {
                ImageLoader.with(getContext()).load(banners.get(itemCount - 1).getPath()).apply(new RequestOptions().transform(new RoundedCornerTransform(DensityUtils.dp2px(getContext(), 4f)))).into(image);
            } else if (i == itemCount + 1) {
                ImageLoader.with(getContext()).load(banners.get(0).getPath()).apply(new RequestOptions().transform(new RoundedCornerTransform(DensityUtils.dp2px(getContext(), 4f)))).into(image);
            } else {
                ImageLoader.with(getContext()).load(banners.get(i - 1).getPath()).apply(new RequestOptions().transform(new RoundedCornerTransform(DensityUtils.dp2px(getContext(), 4f)))).into(image);
            }
            pageViews.add(image);
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        autoScroll = true;
                        // Jumping without animation from a copy page to its real twin hides the
                        // wrap: page 0 goes to page itemCount and page itemCount + 1 goes to page
                        // 1.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(itemCount, false);
                        } else if (viewPager.getCurrentItem() == itemCount + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        // Syncing this makes auto-scroll go on from wherever a swipe left the
                        // pager.
                        currentPosition = viewPager.getCurrentItem();

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging pauses auto-advance, and SETTLING or IDLE turns it back on.
                        autoScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        autoScroll = true;
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (dotViews != null && dotViews.size() > 0) {
                    int count = dotViews.size();
                    for (int i = 0; i < count; i++) {
                        // Copy pages match no dot: position 0 gives -1 and position itemCount + 1
                        // gives itemCount, which is past the last dot. All dots then dim and the
                        // title stays the same until the idle jump selects the real page.
                        if (i == position - 1) {
                            dotViews.get(i).setImageResource(R.drawable.bg_ffffff_five_size_five);
                            titleView.setText(banners.get(i).getTitle());
                        } else {
                            dotViews.get(i).setImageResource(R.drawable.bg_7fffffff_five_size_five);
                        }
                    }
                }
            }
        });
        viewPager.setCurrentItem(1);
        currentPosition = 1;
        autoScroll = true;
        // A timer posted by an earlier setData is removed first, so only one runs.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 3000);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                // With 3 banners, positions 1, 2 and 3 advance to 2, 3 and 4, with animation. Page
                // 4 is the copy of banner 0, and the idle jump resets the position to 1. If the
                // task runs while the position is still 4, it gives 1.
                currentPosition = currentPosition % (itemCount + 1) + 1;
                if (currentPosition == 1) {
                    // That case snaps to page 1 and posts the task again at once, so the next step
                    // goes on to page 2 with no 3000 ms pause.
                    viewPager.setCurrentItem(1, false);
                    handler.post(autoScrollTask);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoScrollTask, 3000);
                }
            } else {
                handler.postDelayed(autoScrollTask, 5000);
            }
        }
    };

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With data set, this is itemCount + 2, which covers both copy pages.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(pageViews.get(position));
            // Clicks are wired only if a listener is set before this page is instantiated.
            if (itemClickListener != null) {
                pageViews.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = position;
                        // With 3 banners, page 0 maps to 2, page 4 maps to 0 and page 2 maps to 1.
                        if (position == 0) {
                            p = itemCount - 1;
                        } else if (position == itemCount + 1) {
                            p = 0;
                        } else {
                            p--;
                        }
                        itemClickListener.onItemClick(p);
                    }
                });
            }
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached. It stays in pageViews so instantiateItem can add it
            // again.
            container.removeView(pageViews.get(position));
        }
    }
}
