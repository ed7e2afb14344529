/*
 * Shows a looping image banner with dots and a title. setData builds itemCount + 2 pages: page 0
 * repeats the last item, page itemCount + 1 repeats the first, and the real items sit at
 * 1..itemCount. When the pager comes to rest on one of these copies, it jumps without animation to
 * the real page, so swiping appears endless. A Handler task advances one page every 3 seconds,
 * pauses while the user drags, and is stopped on detach and restarted on attach. Selecting a page
 * moves the focused dot and shows that item's title.
 */
package cn.sylatec.idxyer.component.ui;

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

import com.bumptech.glide.Glide;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.BannerItem;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环滚动的viewPager
 *
 * @Package: cn.sylatec.idxyer.component.ui
 */
public class CycleViewPager extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView titleView;

    private OnItemClickListener itemClickListener;
    private List<BannerItem> bannerItems;
    private List<ImageView> imageViews;
    private List<ImageView> dotViews;

    private int itemCount;
    /**
     * Handler() binds to the looper of the constructing thread, so the task runs on the UI thread
     * when the view is created there.
     */
    private Handler handler = new Handler();
    /**
     * Pager index of the current page, kept in step with the pager when a scroll settles.
     */
    private int currentPosition;
    private boolean autoPlay;

    /**
     * Example with itemCount = 3, so pages 0..4: currentPosition % 4 + 1 maps 1→2, 2→3 and 3→4,
     * with animation. At 4 the idle listener jumps to 1 and resets currentPosition, so the next
     * tick goes to 2.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlay) {
                currentPosition = currentPosition % (itemCount + 1) + 1;
                // Reached when currentPosition was 4 or 0 without an idle reset. The pager then
                // snaps to page 1 and the task reposts immediately, so the next run animates 1→2
                // straight away.
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoScrollTask);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoScrollTask, 3000);
                }
            } else {
                // While the user is dragging the task does not move the page; it just checks again
                // in 5 seconds.
                handler.postDelayed(autoScrollTask, 5000);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initLists();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts the loop once data has been set; removing first keeps a single pending
        // task.
        if (itemCount > 0) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback ends the self-reposting loop so it does not keep running after
        // detach.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cycle_viewpager, this, true);
        viewPager = (ViewPager)findViewById(R.id.cycle_vp);
        dotsLayout = (LinearLayout)findViewById(R.id.cycle_dots_ll);
        titleView = (TextView)findViewById(R.id.cycle_title_tv);
    }

    private void initLists() {
        imageViews = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    private void clearLists() {
        imageViews.clear();
        dotViews.clear();
    }

    public void setData(List<BannerItem> data) {
        // Null or empty data is ignored, and any previous pages and dots stay as they were.
        if (data != null && data.size() > 0) {
            clearLists();
            bannerItems = data;
            itemCount = data.size();
            initDots();
            addPages(data);
            initPager();
        }
    }

    private void initDots() {
        dotsLayout.removeAllViews();
        int margin = DensityUtils.dpToPx(getContext(), 3.0F);
        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.dot_blur);
            dotViews.add(imageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dotsLayout.addView(imageView, lp);
        }
        // Index 0 exists because itemCount is at least 1 here.
        dotViews.get(0).setImageResource(R.drawable.dot_focus);
    }

    private void addPages(List<BannerItem> data) {
        // Builds itemCount + 2 pages; for items A, B, C the pages show C, A, B, C, A.
        for (int i = 0; i <= itemCount + 1; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 0) {
                Glide.with(getContext()).load(data.get(itemCount - 1).getPath()).into(imageView);
            } else if (i == itemCount + 1) {
                Glide.with(getContext()).load(data.get(0).getPath()).into(imageView);
            } else {
                Glide.with(getContext()).load(data.get(i - 1).getPath()).into(imageView);
            }
            imageViews.add(imageView);
        }
    }

    private void initPager() {
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        autoPlay = false;
                        break;

                    case ViewPager.SCROLL_STATE_IDLE:
                        autoPlay = true;
                        // On reaching rest at a copy page, jump without animation to the real page
                        // that shows the same image.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(itemCount, false);
                        } else if (viewPager.getCurrentItem() == itemCount + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        currentPosition = viewPager.getCurrentItem();
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        autoPlay = true;
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (dotViews != null && dotViews.size() > 0) {
                    int size = dotViews.size();
                    for (int i = 0; i < size; i++) {
                        // Pager position p lights dot p - 1. On either copy page no dot matches,
                        // so all dots stay unfocused until the jump to the real page selects it
                        // again.
                        if (i == position - 1) {
                            dotViews.get(i).setImageResource(R.drawable.dot_focus);
                            titleView.setText(bannerItems.get(i).getTitle());
                        } else {
                            dotViews.get(i).setImageResource(R.drawable.dot_blur);
                        }
                    }
                }
            }
        });

        // Starts on page 1, the first real item, and begins auto-scrolling after 3 seconds.
        viewPager.setCurrentItem(1);
        currentPosition = 1;
        autoPlay = true;
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 3000);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Page views are created once in addPages and reused; the adapter only attaches and
            // detaches them.
            container.addView(imageViews.get(position));
            // The listener is checked when a page is instantiated, so it must be set before pages
            // are created for them to respond to taps.
            if (itemClickListener != null) {
                imageViews.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition;
                        // Maps a pager position to a data index; with itemCount = 3, 0→2, 4→0 and
                        // 2→1.
                        if (position == 0) {
                            adapterPosition = itemCount - 1;
                        } else if (position == itemCount + 1) {
                            adapterPosition = 0;
                        } else {
                            adapterPosition = position - 1;
                        }
                        itemClickListener.onItemClick(adapterPosition);
                    }
                });
            }
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container and stays in imageViews for the next
            // instantiateItem.
            container.removeView(imageViews.get(position));
        }

    }

    /**
     * Receives the data index of the tapped banner, already mapped from the pager position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
