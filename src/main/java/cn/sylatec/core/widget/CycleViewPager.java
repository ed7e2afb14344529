/*
 * Shows a list of image URLs as a looping, auto-advancing carousel with one indicator dot per
 * image. setData resets state, then builds the dots, builds one ImageView per adapter position and
 * wires the ViewPager, in that order, because the page listener and the runnable read pageCount,
 * pageViews and dotViews. With more than one image, copies of the last and first images sit on
 * each side of the real pages: two per side with isClip, one otherwise. When scrolling settles on
 * a copy, the pager jumps silently to the real page with the same image, so swiping never reaches
 * an end. A Handler-posted runnable advances one page every five seconds and is paused by touches,
 * drags and detachment.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylatec.core.R;
import image.ImageLoader;
import app.util2.DensityUtils;
import app.util2.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends FrameLayout {

    private ViewPager viewPager;
    private CyclePagerAdapter adapter;
    private List<ImageView> pageViews;
    private List<ImageView> dotViews;
    /**
     * Number of images from the last non-empty setData call; every adapter position is offset from
     * a data index by the padding copies counted against it.
     */
    private int pageCount;
    private LinearLayout dotsLayout;
    /**
     * Adapter position the auto-play runnable advances from; it is synced to the pager on setup
     * and whenever scrolling goes idle.
     */
    private int currentPage;

    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before each auto-play step, including the first one after a start.
     */
    private final long autoPlayInterval = 5000;
    /**
     * Gates only startAutoPlay; stopAutoPlay and the touch handling still run when it is false.
     */
    private boolean isAutoPlay = true;

    private ItemClickListener itemClickListener;

    private ViewPager.SimpleOnPageChangeListener pageChangeListener;

    private boolean isClip;
    private int horizontalPadding;
    /**
     * Dot index lit by the previous onPageSelected, or -1 when the next selection must neither dim
     * a dot nor notify pageChangeListener.
     */
    private int lastDot = -1;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This listener is called only from the internal page listener, and its onPageSelected
     * receives a data index rather than an adapter position.
     */
    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Does not cancel a step that is already posted; only later startAutoPlay calls see the new
     * value.
     */
    public void setIsAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because initView reads isClip to decide on clipping, padding
        // and the page transformer.
        readAttributes(context, attrs);
        initView();
        initLists();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CycleViewPager);
        isClip = attributes.getBoolean(R.styleable.CycleViewPager_isClip, false);
        horizontalPadding = attributes.getDimensionPixelSize(R.styleable.CycleViewPager_horizontalPadding, 0);
        attributes.recycle();
    }

    private void initView() {
        FrameLayout vi = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_cycle_viewpager, this, true);
        FrameLayout fl = (FrameLayout) vi.findViewById(R.id.fl);

        viewPager = (ViewPager) vi.findViewById(R.id.cycle_vp);
        dotsLayout = (LinearLayout) vi.findViewById(R.id.cycle_dots_ll);

        // Turning off clipping on the frame and the pager, and adding 16dp of side padding, lets
        // neighbouring pages show at the edges, where PageScaleTransformer is applied.
        if (isClip) {
            fl.setClipChildren(false);
            viewPager.setClipChildren(false);
            viewPager.setClipToPadding(false);
            viewPager.setPadding(DensityUtils.dpToPx(16, getContext()), 0, DensityUtils.dpToPx(16, getContext()), 0);
            viewPager.setPageTransformer(false, new PageScaleTransformer());
        }
    }

    private void initLists() {
        pageViews = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    /**
     * Clears the page and dot lists but leaves the dot views in dotsLayout and the adapter as they
     * are; initDots and setupViewPager refresh those.
     */
    private void reset(){
        stopAutoPlay();
        pageViews.clear();
        dotViews.clear();
    }

    public void setData(List<String> imgs) {
        reset();
        // Null or empty input returns right after reset, so pageCount and the pager keep their
        // previous values.
        if (imgs == null || imgs.size() <= 0) {
            return;
        }
        pageCount = imgs.size();
        initDots(pageCount > 1);
        loadImages(imgs, pageCount > 1);
        setupViewPager(pageCount > 1);
    }

    public void pauseAutoPlay() {
        stopAutoPlay();
    }

    /**
     * Each call posts one more delayed step; stopAutoPlay removes every pending post of the
     * runnable.
     */
    public void startAutoPlay() {
        if (isAutoPlay) {
            handler.postDelayed(autoPlayRunnable, autoPlayInterval);
        }
    }

    /**
     * 只有一页就不显示dot
     */
    private void initDots(boolean hasMargin) {
        // A single image gets no dots, so dotViews stays empty and onPageSelected returns early.
        if (!hasMargin) return;
        int leftMargin = DensityUtils.dp2px(getContext(), 3);
        int rightMargin = leftMargin;
        dotsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.bg_7fffffff_five_size_five);
            dotViews.add(imageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = leftMargin;
            lp.rightMargin = rightMargin;
            dotsLayout.addView(imageView, lp);
        }
        // Dot 0 starts lit to match the first real page that setupViewPager shows.
        dotViews.get(0).setImageResource(R.drawable.bg_ffffff_five_size_five);
    }

    /**
     * 多页时首尾补充重复页用于循环滑动，isClip 时首尾各两页，否则各一页
     */
    private void loadImages(List<String> datas, boolean hasMargin) {
        ImageView imageView = null;
        if (hasMargin) {
            if (isClip) {
                // Builds pageCount + 4 views. For pageCount 3, positions 0..6 show images 1, 2, 0,
                // 1, 2, 0, 1, so positions 0 and 1 copy real positions 3 and 4, and positions 5
                // and 6 copy real positions 2 and 3.
                for (int i = 0; i <= pageCount + 1 + 2; i++) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (horizontalPadding > 0){
                        imageView.setPadding(horizontalPadding,0,horizontalPadding,0);
                    }
                    if (i == 0) {
                        ImageLoader.with(getContext()).load(datas.get(pageCount - 2)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else if (i == 1) {
                        ImageLoader.with(getContext()).load(datas.get(pageCount - 1)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else if (i == pageCount + 3) {
                        ImageLoader.with(getContext()).load(datas.get(1)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else if (i == pageCount + 2) {
                        ImageLoader.with(getContext()).load(datas.get(0)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else {
                        ImageLoader.with(getContext()).load(datas.get(i - 2)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    }
                    pageViews.add(imageView);
                }
            } else {
                // Builds pageCount + 2 views; for pageCount 3, positions 0..4 show images 2, 0, 1,
                // 2, 0.
                for (int i = 0; i <= pageCount + 1; i++) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (horizontalPadding > 0){
                        imageView.setPadding(horizontalPadding,0,horizontalPadding,0);
                    }
                    if (i == 0) {
                        ImageLoader.with(getContext()).load(datas.get(pageCount - 1)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else if (i == pageCount + 1) {
                        ImageLoader.with(getContext()).load(datas.get(0)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    } else {
                        ImageLoader.with(getContext()).load(datas.get(i - 1)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
                    }
                    pageViews.add(imageView);
                }
            }
        } else {
            // A single image gets exactly one page and no padding copies.
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (horizontalPadding > 0){
                imageView.setPadding(horizontalPadding,0,horizontalPadding,0);
            }
            ImageLoader.with(getContext()).load(datas.get(0)).apply(ImageOptions.getRoundedOptions(getContext(), 4)).into(imageView);
            pageViews.add(imageView);
        }
    }

    private void setupViewPager(boolean hasMargin) {
        // The adapter and the internal listener are created once per view; later setData calls
        // only notify the adapter that pageViews was rebuilt.
        if (adapter == null) {
            adapter = new CyclePagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // Dragging or settling cancels any pending auto-play step, so it
                            // cannot fire in the middle of a swipe.
                            if (isAutoPlay) stopAutoPlay();
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            if (isAutoPlay) stopAutoPlay();
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Going idle restarts the timer, then moves off a padding copy,
                            // without animation, to the real page that shows the same image.
                            startAutoPlay();
                            if (isClip) {
                                // With pageCount 3, position 1 goes to 4, position 0 to 3,
                                // position 6 to 3 and position 5 to 2; in each pair both positions
                                // show the same image.
                                if (viewPager.getCurrentItem() == 1) {
                                    viewPager.setCurrentItem(pageCount + 1, false);
                                } else if (viewPager.getCurrentItem() == 0) {
                                    viewPager.setCurrentItem(pageCount, false);
                                } else if (viewPager.getCurrentItem() == pageCount + 3) {
                                    viewPager.setCurrentItem(3, false);
                                } else if (viewPager.getCurrentItem() == pageCount + 2) {
                                    viewPager.setCurrentItem(2, false);
                                }
                            } else {
                                if (viewPager.getCurrentItem() == 0) {
                                    viewPager.setCurrentItem(pageCount, false);
                                } else if (viewPager.getCurrentItem() == pageCount + 1) {
                                    viewPager.setCurrentItem(1, false);
                                }
                            }
                            // Syncing here lets the runnable continue from wherever a swipe or a
                            // jump left the pager.
                            currentPage = viewPager.getCurrentItem();
                            break;
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrollStateChanged(state);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // No dots means a single image, so nothing is highlighted or forwarded.
                    if (dotViews == null || dotViews.size() <= 0) {
                        return;
                    }
                    int posion;
                    if (isClip) {
                        posion = position - 2;
                    } else {
                        posion = position - 1;
                    }
                    // Converts the adapter position to a dot index with wrap-around. Without clip
                    // and with pageCount 3, position 0 gives -1 + 3 = 2, and position 4 gives 3,
                    // which is folded to 0.
                    int count = pageCount;
                    if (posion < 0) {
                        posion += count;
                    } else if (posion >= count) {
                        posion = 0;
                    }
                    dotViews.get(posion).setImageResource(R.drawable.bg_ffffff_five_size_five);
                    // pageChangeListener hears a selection only when a previous dot was recorded,
                    // so the silent jump that follows a padding copy is not reported a second
                    // time.
                    if (lastDot >= 0) {
                        dotViews.get(lastDot).setImageResource(R.drawable.bg_7fffffff_five_size_five);
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(posion);
                        }
                    }
                    // The inner padding copies set lastDot to -1 because the pager jumps from them
                    // to a real page with the same dot. The outer clip copies at positions 0 and
                    // pageCount + 3 record dot pageCount - 1 or dot 0 instead of the computed
                    // index.
                    if ((isClip && (position == pageCount + 2 || position == 1)) || (!isClip && (position == pageCount + 1 || position == 0))) {
                        lastDot = -1;
                    } else {
                        if (isClip && (position == pageCount + 3 || position == 0)) {
                            lastDot = pageCount + 3 == position ? 0 : pageCount - 1;
                        } else {
                            lastDot = posion;
                        }
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // Starts on the first real page: index 2 with clip, 1 otherwise. currentPage mirrors it
        // for the runnable. An old lastDot may lie past the new dots: it is cleared for the jump,
        // then points at dot 0, which initDots lit.
        lastDot = -1;
        viewPager.setCurrentItem(isClip ? 2 : 1);
        currentPage = isClip ? 2 : 1;
        lastDot = 0;
        // The page margin and auto-play apply only when there is more than one image.
        if (hasMargin) {
            viewPager.setPageMargin(DensityUtils.dp2px(getContext(), 6));
            startAutoPlay();
        }
    }

    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one adapter position and wraps after the last padding copy. Without clip
            // and with pageCount 3, the modulus is 4, so 2 becomes 3, 3 becomes 4, and 4 becomes 4
            // % 4 + 1 = 1.
            currentPage = currentPage % (pageCount + (isClip ? 2 : 1)) + 1;
            // On a wrap, the pager jumps without animation to the first real page, and the
            // runnable is posted again with no delay, so it steps on from currentPage 1 right
            // away.
            if (currentPage == 1) {
                viewPager.setCurrentItem(isClip ? 2 : 1, false);
                handler.post(autoPlayRunnable);
            } else {
                // This is an animated step; the next step is scheduled only through startAutoPlay,
                // so it does not happen while isAutoPlay is false.
                viewPager.setCurrentItem(currentPage);
                startAutoPlay();
            }
        }
    };

    /**
     * Serves the prebuilt pageViews directly; each position maps to the same view every time, and
     * that view is also the key object.
     */
    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(pageViews.get(position));
            // The click listener is attached only if itemClickListener is already set when the
            // page is instantiated; pages instantiated earlier get none until they are
            // instantiated again.
            if (itemClickListener != null) {
                pageViews.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the adapter position back to a data index with the same layout as
                        // loadImages. With clip and pageCount 3, position 0 gives 1, position 6
                        // gives 1 and position 4 gives 2.
                        int listenPosition = position;
                        if (isClip) {
                            if (position == 0) {
                                listenPosition = pageCount - 2 >= 0 ? pageCount - 2 : 0;
                            } else if (1 == position) {
                                listenPosition = pageCount - 1;
                            } else if (pageCount + 3 == position) {
                                listenPosition = 1;
                            } else if (pageCount + 2 == position) {
                                listenPosition = 0;
                            } else {
                                listenPosition = position - 2;
                            }
                        } else {
                            if (position == 0) {
                                listenPosition = pageCount - 1;
                            } else if (position == pageCount + 1) {
                                listenPosition = 0;
                            } else {
                                listenPosition = position - 1;
                            }
                        }
                        itemClickListener.onItemClick(listenPosition);
                    }
                });
            }
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto-play and lifting it restarts the full delay, so the timer
        // counts from the moment the finger lifts.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending steps so the handler stops moving a pager that has left the window.
        stopAutoPlay();
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
