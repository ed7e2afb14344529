/*
 * Shows a list of DataListBean items as an endlessly cycling banner with a row of dot indicators.
 * setData stores the list, rebuilds the dots, sets the pager padding, jumps the pager to position
 * dataCount and starts a Handler task that moves forward one page every 5000 ms. For two or more
 * items the adapter reports Integer.MAX_VALUE pages and maps each position to an item with
 * position % size. The adapter and the page listener both read the shared dataList and dotViews.
 * Auto-scroll stops in onDetachedFromWindow and is posted again in onAttachedToWindow once it has
 * been started.
 */
package cn.sylatec.medtime.openclass.widget;

import analytics.AnalyticsTracker;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import image.ImageLoader;

import app.util2.DensityUtils;
import util.UrlNavigator;

import cn.sylatec.medtime.openclass.data.model.DataListBean;

import app.util2.ImageOptions;

import openclass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedCycleViewPager extends FrameLayout {

  private ViewPager viewPager;


  /**
   * 圆点指示器
   */
  private LinearLayout dotsLayout;

  private SparseArray<ImageView> imageViews = new SparseArray<>();
  private List<DataListBean> dataList;
  /**
   * Created with the looper of the thread that builds the view, so autoScrollTask runs on that
   * thread.
   */
  private Handler handler = new Handler();
  private ItemClickListener itemClickListener;

  /**
   * 自动轮播控制
   */
  private boolean autoScrolling;
  /**
   * Index into dotViews of the lit dot, kept in the range 0..dataCount-1 by the modulo in
   * onPageSelected and refreshDots.
   */
  private int currentIndex;
  private int dataCount;
  private List<ImageView> dotViews;

  /**
   * Moves forward one page and then posts itself again, so once posted it repeats every 5000 ms
   * until removeCallbacks is called.
   */
  private Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
      handler.postDelayed(autoScrollTask, 5000);
    }
  };

  public MedCycleViewPager(Context context) {
    this(context, null);
  }

  public MedCycleViewPager(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MedCycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
    initDots();
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removing first keeps a queued task from becoming a second chain. Nothing is posted here
    // until startAutoScroll has set autoScrolling.
    if (autoScrolling) {
      handler.removeCallbacks(autoScrollTask);
      handler.postDelayed(autoScrollTask, 5000);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    handler.removeCallbacks(autoScrollTask);
    super.onDetachedFromWindow();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_med_cycle_viewpager, this, true);
    viewPager = findViewById(R.id.med_cycle_vp);
    dotsLayout = findViewById(R.id.cycle_dots_ll);
    viewPager.setAdapter(new BannerPagerAdapter());
    viewPager.setOffscreenPageLimit(3);
    viewPager.setPageMargin(DensityUtils.dp2px(getContext(), 10));
    viewPager.setPageTransformer(false, new BannerPageTransformer());
    // Height comes from the screen width. If the width minus 48dp is 936 px, then 936 * 23 / 69 =
    // 312, and the pager height becomes 313.
    int padding = (DensityUtils.getScreenWidth(getContext())
        - DensityUtils.dp2px(getContext(), 48)) * 23 / 69;
    setVpCycleHeight(padding + 1);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
      }

      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Maps the position to a dot by modulo; with 4 dots, position 4 selects dot 0 and position
        // 7 selects dot 3. The dot at currentIndex is dimmed before the new one is lit.
        int newIndex = position % dotViews.size();
        dotViews.get(currentIndex).setImageResource(R.drawable.bg_7fffffff_five_size_five);
        dotViews.get(newIndex).setImageResource(R.drawable.bg_ffffff_five_size_five);
        currentIndex = newIndex;
      }
    });
  }

  private void initDots() {
    dotViews = new ArrayList<>();
  }


  public void setData(List<DataListBean> dataList) {
    // Null or empty input is ignored, and the previous list and pages stay in place.
    if (dataList == null || dataList.size() <= 0) {
      return;
    }

    this.dataList = dataList;

    // Only a change in item count runs refreshDots and refreshData. A list of the same size still
    // replaces dataList, and pages built after that read the new list.
    if (dataCount != dataList.size()) {
      dataCount = dataList.size();
      refreshDots();
      refreshData();
    }
  }

  public void setVpCycleHeight(int height) {
    // The cast requires the pager's parent in the inflated layout to be a ConstraintLayout.
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = height;
    viewPager.setLayoutParams(layoutParams);
  }

  /**
   * 刷新指示圆点
   */
  private void refreshDots() {

    // A single item hides the indicator row and leaves dotViews as it was.
    if (dataList.size() == 1) {
      dotsLayout.setVisibility(GONE);
    } else {
      dotsLayout.setVisibility(VISIBLE);
      dotsLayout.removeAllViews();
      dotViews.clear();
      int dotMargin = DensityUtils.dp2px(getContext(), 3);
      for (int i = 0; i < dataCount; i++) {
        ImageView dotView = new ImageView(getContext());
        dotView.setImageResource(R.drawable.bg_7fffffff_five_size_five);
        dotViews.add(dotView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dotMargin;
        layoutParams.rightMargin = dotMargin;
        dotsLayout.addView(dotView, layoutParams);
      }
      // Lights the dot for the pager's current position; for example, current item 5 with 3 items
      // lights dot 2.
      currentIndex = viewPager.getCurrentItem() % dataCount;
      ImageView curdotview = dotViews.get(currentIndex);
      curdotview.setImageResource(R.drawable.bg_ffffff_five_size_five);
    }
  }

  private void refreshData() {
    // Horizontal padding is 10dp on each side for a single item and 24dp for several items.
    if (dataList.size() == 1) {
      int padding = DensityUtils.dp2px(getContext(), 10);
      viewPager.setPadding(padding, 0, padding, 0);
    } else {
      int padding = DensityUtils.dp2px(getContext(), 24);
      viewPager.setPadding(padding, 0, padding, 0);
    }
    // Makes the adapter read getCount again, which changes from 0 or 1 to Integer.MAX_VALUE once
    // the new list is stored.
    viewPager.getAdapter().notifyDataSetChanged();
    startAutoScroll();
  }

  private void startAutoScroll() {
    // The autoScrolling flag lets this run once per view. Later setData calls with a new count
    // don't move the pager back to its start position or post a second task.
    if (handler != null && !autoScrolling) {
      // Position dataCount maps to item 0 and leaves dataCount earlier positions for swiping
      // backward; with 4 items the pager starts at position 4.
      viewPager.setCurrentItem(dataCount);
      handler.postDelayed(autoScrollTask, 5 * 1000);
      autoScrolling = true;
    }
  }

  /**
   * bannerViewPage 适配器
   */
  private class BannerPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      // No list gives 0 pages, one item gives 1 page, and anything more gives Integer.MAX_VALUE so
      // the pager never reaches an end.
      return dataList == null ? 0 : dataList.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The index is final so the click listener below reads the same item this page shows.
      final int index = position % dataList.size();
      View itemView = LayoutInflater.from(container.getContext())
          .inflate(R.layout.med_banner_layout,
              null, false);
      ImageView mImageView = itemView.findViewById(R.id.iv_banner);
      // newBannerPic is used when it is non-empty; otherwise bannerPic is loaded. Both show
      // tag_avatar as placeholder and on error.
      if (dataList.get(index).newBannerPic != null
          && dataList.get(index).newBannerPic.length() > 0) {
        ImageLoader.with(getContext())
            .load(dataList.get(index).newBannerPic)
            .apply(new ImageOptions().placeholder(R.drawable.tag_avatar).error(R.drawable.tag_avatar))
            .into(mImageView);
      } else {
        ImageLoader.with(getContext())
            .load(dataList.get(index).bannerPic)
            .apply(new ImageOptions().placeholder(R.drawable.tag_avatar).error(R.drawable.tag_avatar))
            .into(mImageView);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap sends an analytics event carrying the course id, course type and url, then opens
          // that url.
          Map<String, String> params_After = new HashMap<>();
          params_After.put("classType", String.valueOf(dataList.get(index).courseType));
          params_After.put("url", dataList.get(index).url);
          AnalyticsTracker.create("app_e_openclass_banner", "app_p_openclass_home")
              .setObjectId(String.valueOf(dataList.get(index).courseId))
              .setExtras(params_After)
              .send();
          UrlNavigator.open(getContext(), dataList.get(index).url);
        }
      });
      // The view itself is returned as the page key, which is why isViewFromObject compares by
      // identity.
      container.addView(itemView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }


  public interface ItemClickListener {

  }

}
