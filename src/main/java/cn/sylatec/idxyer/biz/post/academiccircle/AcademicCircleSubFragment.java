/*
 * Shows one feed tab as a pull-to-refresh list whose data comes from the presenter. The tab is
 * chosen by a load type and key: "menu" with "recomm", "hot" or "follow", or "channel" with a
 * numeric key. These arrive through the fragment arguments or through updateLoadKey. The
 * presenter's load calls answer through the view callbacks here (showFeeds, onLoadMoreSuccess,
 * showDislikePopup, onWxFollow and others), and those callbacks redraw a LoadMoreAdapter that
 * wraps an AcademicCircleTracker built over the same presenter. Row interactions arrive as
 * listener callbacks and become navigation, presenter calls and analytics events tagged with
 * pageTag and sourceType. Page show and hide events are paired through isTracked, and on menu tabs
 * a LooperTimer reports the visible rows while the list is idle.
 */
package cn.sylatec.idxyer.biz.post.academiccircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.DensityUtil;
import util.LogUtil;
import cn.sylatec.idxyer.util.ToastUtil;
import util.UrlUtil;

import analytics.EventBuilder;
import timer.LooperTimer;
import app.util3.DateUtil;
import tools.ListUtil;
import tools.PopupPositionUtil;
import event.ReloadEvent;
import account.UserUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.core.widget.LoadMoreAdapter;
import cn.sylatec.core.widget.ResDividerDecoration;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.label.LabelActivity;
import cn.sylatec.idxyer.component.AppRouter;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.model.ConterBean;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.post.data.model.ListShowData;
import cn.sylatec.idxyer.model.UnlikeReasonItem;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity;
import cn.sylatec.idxyer.user.data.model.TalentList;
import cn.sylatec.idxyer.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh listener for the swipe layout and as the listener for rows and presenter
 * results. Most callbacks end in loadMoreAdapter.notifyDataChanged() so the list reflects edits
 * made to presenter.getItems().
 */
public class AcademicCircleSubFragment extends BaseBindPresenterFragment<AcademicCirclePresenter2>
        implements SwipeRefreshLayout.OnRefreshListener, AcademicCircleListener, FeedItemListener {

    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.txt_follow_user)
    TextView mTxtFollowUser;
    @BindView(R.id.iv_loading)
    ImageView mLoadingImage;
    @BindView(R.id.academic_circle_srl)
    SwipeRefreshLayout mRefresherLayout;
    @BindView(R.id.academic_circle_rv)
    RecyclerView mRecycleView;

    /**
     * Wraps feedTracker and adds the load-more footer, whose state is switched by showLoadMore,
     * showNoMore, hideLoadMore and showLoadFailed.
     */
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Holds the reasons shown in the dislike popup; its footer is the popup's confirm button.
     */
    DislikeAdapter dislikeAdapter;

    private AnimationDrawable loadingAnim;
    /**
     * Set to true only when loadData takes a menu branch with a known key. It gates the exposure
     * timer and click reporting, so channel tabs never report them.
     */
    private boolean isMenuTab;
    /**
     * Analytics source, written both by loadData and by trackPageShow. For a menu key that matches
     * no branch, loadData leaves the previous value in place.
     */
    private String sourceType;
    private String pageTag;
    /**
     * True between a sent pageShow and the matching pageHide, so repeated show or hide triggers
     * send each event once.
     */
    private boolean isTracked;
    /**
     * Changed only by setPageActive; trackPageShow sends nothing until this is true.
     */
    private boolean isPageActive;

    private PopupWindow popupWindow;
    private View popupView;
    private TextView notInterestButton;
    private ImageView popupBackground;

    /**
     * Null when the host activity has no timer looper; startTimer and stopTimer then do nothing.
     */
    private LooperTimer looperTimer;

    /**
     * Preference file and keys holding millisecond timestamps for the once-per-day requests in
     * showFeeds.
     */
    private final String recordPrefName = "date_record";
    private final String lastTimeKey = "last_time";
    private final String followTalentLastTimeKey = "follow_talent_last_time";

    private SharedPreferences prefs;
    AcademicCircleTracker feedTracker;

    /**
     * Both start empty, and loadData does nothing while either one is empty.
     */
    private String loadType = "";
    private String loadKey = "";
    //是否强制刷新
    private boolean needReload = false;

    /**
     * The two strings are read back in onCreateView under the same keys.
     */
    public static AcademicCircleSubFragment newInstance(String loadType, String loadKey) {
        Bundle args = new Bundle();
        args.putString("key_load_type", loadType);
        args.putString("key_load_key", loadKey);
        AcademicCircleSubFragment fragment = new AcademicCircleSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AcademicCircleSubFragment() {

    }

    /**
     * Registering in onCreate and unregistering in onDestroy ties the subscription to the fragment
     * rather than its view. Because the subscriber is sticky, a ReloadEvent posted earlier is
     * delivered as soon as this registers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the arguments, builds the exposure timer and starts the first load. This runs before
     * onViewCreated, which sets up the list and popup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_academic_circle_sub,container,false);
        ButterKnife.bind(this, v);
        loadType = getArguments().getString("key_load_type");
        loadKey = getArguments().getString("key_load_key");

        // The host must be MainActivity; the cast throws for any other activity.
        Looper looper = ((MainActivity)getActivity()).getTimerLooper();
        if (looper != null) {
            // Each tick of the timer reports the currently visible range. Returning false leaves
            // the message unhandled by this callback.
            looperTimer = new LooperTimer(looper, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    reportListExposure();
                    return false;
                }
            });
        }
        //开始加载数据
        loadData();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initRecyclerView();
        initPopupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Types -1 and -2 both only set the flag, and other types are ignored. The flag is consumed by
     * the next updateLoadKey, which then reloads even if the type and key are unchanged.
     */
    @Subscribe(sticky = true)
    public void onEvent(ReloadEvent event) {
        if (event.type == -1) {
            needReload = true;
        } else if (event.type == -2){
            needReload = true;
        }
    }

    /**
     * Does nothing on channel tabs or when no looper was available.
     */
    public void startTimer() {
        if (looperTimer != null && isMenuTab) {
            looperTimer.start();
        }
    }

    public void stopTimer() {
        if (looperTimer != null && isMenuTab) {
            looperTimer.stop();
        }
    }

    /**
     * Builds the dislike popup once, and every dislike reuses it. The reasons appear in a
     * two-column staggered grid with 10 dp spacing, and the confirm button is both the footer and
     * the view whose click listener onDislikeClick replaces.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_window_academic_close, null);//popupView：即PopupWindow中的显示View
        popupBackground = (ImageView) popupView.findViewById(R.id.pw_background);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.pw_recycler_view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        dislikeAdapter = new DislikeAdapter();
        recyclerView.setAdapter(dislikeAdapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtil.dp2px(getContext(), 10f), false));

        notInterestButton = (TextView) popupView.findViewById(R.id.pw_confirm);
        notInterestButton.setText("不感兴趣");
        dislikeAdapter.setFooter(notInterestButton);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //监听PopupWindow消失 还原透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Starts the loading animation and wires the list, its adapter and the scroll listener. The
     * footer starts in the no-more state. If the presenter already holds rows, for example when
     * the view is rebuilt, the loading view is hidden immediately.
     */
    private void initRecyclerView() {
        mLoadingImage.setImageResource(R.drawable.anim_main_loading);
        loadingAnim = (AnimationDrawable) mLoadingImage.getDrawable();
        loadingAnim.start();

        mRefresherLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new ResDividerDecoration(getContext(), R.drawable.bg_f8f8f8_ten_divider,
                LinearLayoutManager.VERTICAL));
        // The tracker is built over the presenter, and rows are edited through
        // presenter.getItems() followed by loadMoreAdapter.notifyDataChanged().
        feedTracker = new AcademicCircleTracker(presenter);
        feedTracker.setListener(this);
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), feedTracker);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadMore() {
                stopLoadData();
            }
        });
        mRecycleView.setAdapter(loadMoreAdapter);
        loadMoreAdapter.showNoMore();
        if (presenter.getItems().size() > 0) {
            mLlLoading.setVisibility(View.GONE);
        }
        // The timer runs only while scrolling is idle, so exposure is reported for positions that
        // have settled.
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        });
    }

    /**
     * A click report carries the clicked position, while the periodic exposure report uses -1.
     */
    private void reportItemClick(int clickPosition) {
        reportListShow(true, clickPosition);
    }

    private void reportListExposure() {
        reportListShow(false, -1);
    }

    /**
     * Measures the visible window and how much of its edge rows shows, margins and decorations
     * included. firstEnd is the first row's bottom edge. lastEnd is the height of the last row
     * still inside the list. For example, with a height of 1000, no bottom padding, a decorated
     * top of 850 and a top margin of 10, lastTop is 840 and lastEnd is 160. That visible height is
     * what setLastTop receives. With no children, getChildAt(0) is null and the resulting
     * exception is only logged, so nothing is uploaded.
     */
    private void reportListShow(boolean isClickContent, int clickPosition) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecycleView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            View firstView = layoutManager.getChildAt(0);
            View lastView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstView.getLayoutParams();
            int firstEnd = layoutManager.getDecoratedBottom(firstView) + params.bottomMargin;
            int layoutEnd = layoutManager.getHeight() - layoutManager.getPaddingBottom();
            RecyclerView.LayoutParams endParams = (RecyclerView.LayoutParams) lastView.getLayoutParams();
            int lastTop = layoutManager.getDecoratedTop(lastView) - endParams.topMargin;
            int lastEnd = layoutEnd - lastTop;

            ListShowData data = new ListShowData();
            data.setFirstPosition(firstVisibleItemPosition);
            data.setLastPosition(lastVisibleItemPosition);
            data.setFirstEnd(firstEnd);
            data.setLastTop(lastEnd);
            data.setClickContent(isClickContent);
            data.setPosition(clickPosition);
            presenter.uploadListShow(mRecycleView.getContext(), data);
        } catch (Exception e) {
            LogUtil.error("DataHandler", "" + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showFeeds reads prefs for logged-in menu tabs, so they depend on this having run.
        prefs = getActivity().getSharedPreferences(recordPrefName, Context.MODE_PRIVATE);
    }

    /**
     * Reloads only when the type or key differs, or when a ReloadEvent has arrived. For example,
     * calling twice with ("menu", "hot") and no event in between loads once. The flag is cleared
     * before loading, so one event forces exactly one reload.
     */
    public void updateLoadKey(String loadType, String loadKey) {
        if (!TextUtils.equals(this.loadType, loadType) || !TextUtils.equals(this.loadKey, loadKey) || needReload) {
            //强制刷新强制为false
            needReload = false;
            this.loadType = loadType;
            this.loadKey = loadKey;
            loadData();
        }
    }

    /**
     * Sets the presenter's type and key, then picks its load call. Menu loads receive whether the
     * swipe spinner is showing. A channel key must parse as an integer; otherwise
     * NumberFormatException is swallowed by the empty catch and nothing loads. Any other type only
     * clears isMenuTab.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(loadType) && !TextUtils.isEmpty(loadKey)) {
            presenter.setLoadType(loadType);
            presenter.setLoadKey(loadKey);
            try {
                //频道栏目加载
                if (loadType.equals("menu")) {
                    pageTag = "app_p_tag_channel_nontag";
                    if (loadKey.equals("recomm")) {
                        sourceType = "recommend";
                        isMenuTab = true;
                        presenter.loadRecommend(mRefresherLayout.isRefreshing());
                    } else if (loadKey.equals("hot")) {
                        sourceType = "trend";
                        isMenuTab = true;
                        presenter.loadTrend(mRefresherLayout.isRefreshing());
                    } else if (loadKey.equals("follow")) {
                        sourceType = "follow";
                        isMenuTab = true;
                        presenter.loadFollow(mRefresherLayout.isRefreshing());
                    }
                } else if (loadType.equals("channel")) {
                    isMenuTab = false;
                    sourceType = loadKey;
                    pageTag = "app_p_tag_channel";
                    presenter.loadChannel(Integer.valueOf(loadKey));
                } else {
                    isMenuTab = false;
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Follows the same branching as loadData but asks for the next page, and it sets no analytics
     * fields.
     */
    private void stopLoadData() {
        if (!TextUtils.isEmpty(loadType) && !TextUtils.isEmpty(loadKey)) {
            if (loadType.equals("menu")) {
                if (loadKey.equals("recomm")) {
                    presenter.loadMoreRecommend(mRefresherLayout.isRefreshing());
                } else if (loadKey.equals("hot")) {
                    presenter.loadMoreTrend(mRefresherLayout.isRefreshing());
                } else if (loadKey.equals("follow")) {
                    presenter.loadMoreFollow(mRefresherLayout.isRefreshing());
                }
            } else if (loadType.equals("channel")) {
                presenter.loadMoreChannel(Integer.valueOf(loadKey));
            }
        }
    }

    /**
     * Hides the loading or empty block and stops its animation, whether or not there are rows.
     */
    private void showContentView() {
        mLlLoading.setVisibility(View.GONE);
        mRefresherLayout.setVisibility(View.VISIBLE);
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    /**
     * Reuses the loading block for the empty state by swapping its image and text. On the follow
     * tab it hides the list entirely and shows a button that logs a click and opens
     * TalentDepartActivity.
     */
    private void showEmptyView() {
        mLlLoading.setVisibility(View.VISIBLE);
        mRefresherLayout.setVisibility(View.VISIBLE);
        mLoadingImage.setImageResource(R.drawable.empty_nobody);
        mTvLoading.setText("这里还没有内容");
        loadMoreAdapter.showNoMore();
        if (loadingAnim != null) {
            loadingAnim.stop();
        }

        if (loadType.equals("menu") && loadKey.equals("follow")) {
            mTvLoading.setText("暂时没有关注的内容");
            mRefresherLayout.setVisibility(View.GONE);
            mTxtFollowUser.setVisibility(View.VISIBLE);
            mTxtFollowUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //添加关注页面的点击
                    EventBuilder.event("app_e_dxypro_to_follow", pageTag)
                            .module("follow").send();
                    TalentDepartActivity.start(getContext());
                }
            });
        }
    }

    /**
     * An empty result counts as empty only when the presenter also reports no further pages. An
     * empty list with more pages still shows the content view.
     */
    @Override
    public void showFeeds(final List<AcademicItemBean> list) {
        if (ListUtil.isEmpty(list) && !presenter.hasMore()) {
            showEmptyView();
        } else {
            showContentView();
            loadMoreAdapter.notifyDataChanged();
            //延时根据列表条数设置loadmore状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ListUtil.isEmpty(list)) {
                        if (list.size() - 1 > ((LinearLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition()) {
                            loadMoreAdapter.showLoadMore();
                        } else {
                            loadMoreAdapter.showNoMore();
                        }
                    }
                }
            }, 500);
            //每隔1天记录查看log
            if (UserUtil.isLogin()) {
                if (loadType.equals("menu") && loadKey.equals("recomm")) {
                    // Fires when the stored time falls on another day or when the elapsed
                    // milliseconds exceed the fixed threshold. A missing key reads as 0, so the
                    // first ever call fires. The timestamp is committed before the request, so a
                    // failed request is not retried until the condition holds again.
                    if (!DateUtil.isSameDay(prefs.getLong(lastTimeKey, 0), System.currentTimeMillis())
                            || (System.currentTimeMillis() - prefs.getLong(lastTimeKey, 0) > 460601000L)) {
                        prefs.edit().putLong(lastTimeKey, System.currentTimeMillis()).commit();
                        presenter.reportRecommend();
                    }
                }
            }
            //每天第一次请求关注的人才信息
            if (UserUtil.isLogin()) {
                if (loadType.equals("menu") && loadKey.equals("follow")) {
                    if (!DateUtil.isSameDay(prefs.getLong(followTalentLastTimeKey, 0), System.currentTimeMillis())
                            || (System.currentTimeMillis() - prefs.getLong(followTalentLastTimeKey, 0) > 460601000L)) {
                        prefs.edit().putLong(followTalentLastTimeKey, System.currentTimeMillis()).commit();
                        presenter.loadFollowTalents(UserUtil.getUserId());
                    }
                }
            }
        }
        // Timer restart is limited to a visible tab, and the spinner is cleared on both the empty
        // and the content branch.
        if (getUserVisibleHint()) {
            startTimer();
        }
        mRefresherLayout.setRefreshing(false);
    }

    /**
     * Stops the spinner and loading view but keeps whatever rows are already listed.
     */
    @Override
    public void showLoadError() {
        showContentView();
        mRefresherLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * For entity type 3, opens LabelActivity with the id of the first tag in category 15, but the
     * event reports the id of the first tag in the list, which can be a different tag. For other
     * types, it follows the top label's URL and reports it as a tag or a user depending on the
     * URL's form. Reporting errors are swallowed after navigation has already happened.
     */
    @Override
    public void onTagClick(AcademicItemBean item, int position) {
        if (item != null) {
            if (item.getEntityType() == 3) {
                if (!ListUtil.isEmpty(item.getTags()) && item.getTags().get(0) != null) {
                    Label label = findCategoryLabel(item);
                    if (label != null) {
                        int tagId = label.getId();

                        Intent intent = new Intent(getActivity(), LabelActivity.class);
                        intent.putExtra("tagId", tagId);
                        getActivity().startActivity(intent);
                        //上报标签，使用taglist第一个
                        EventBuilder.event("app_e_tagname_feed", pageTag)
                                .entityId(String.valueOf(item.getTags().get(0).getId()))
                                .send();
                    }
                }
            } else {
                if (item.getTopLabel() != null) {
                    AppRouter.openUrl(getActivity(), item.getTopLabel().getUrl());
                    //上报
                    try {
                        if (UrlUtil.isTagUrl(item.getTopLabel().getUrl())) {
                            //标签
                            EventBuilder.event("app_e_tagname_feed", pageTag)
                                    .sourceType(getSourceName())
                                    .entityId(UrlUtil.getTagId(item.getTopLabel().getUrl()))
                                    .send();

                        } else if (UrlUtil.isUserUrl(item.getTopLabel().getUrl())) {
                            //用户
                            EventBuilder.event("app_e_username", pageTag)
                                    .sourceType(getSourceName())
                                    .entityId(Uri.parse(item.getTopLabel().getUrl()).getLastPathSegment())
                                    .send();

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Maps "recomm", "hot" and "follow" to "recommend", "trend" and "follow". For a channel it
     * returns the raw key, and in every other case it returns an empty string.
     */
    private String getSourceName() {
        String sourceName = "";
        if (!TextUtils.isEmpty(loadType) && !TextUtils.isEmpty(loadKey)) {
            if (loadType.equals("menu")) {
                if (loadKey.equals("recomm")) {
                    sourceName = "recommend";
                } else if (loadKey.equals("hot")) {
                    sourceName = "trend";
                } else if (loadKey.equals("follow")) {
                    sourceName = "follow";
                }
            } else if (loadType.equals("channel")) {
                return loadKey;
            }
        }
        return sourceName;
    }

    /**
     * Always logs under the home feed page tag, whatever tab this is.
     */
    @Override
    public void onBlockTag(AcademicItemBean item, int position) {
        if (item != null) {
            //点击屏蔽
            EventBuilder.event("app_e_feed_block_tag_content", "app_p_home_feed").send();
            presenter.blockTag(item);
        }
    }

    /**
     * Asks the presenter for reasons, which come back through showDislikePopup, and rebinds the
     * confirm button to this item. Each call replaces the previous listener, so confirming acts on
     * the latest item.
     */
    @Override
    public void onDislikeClick(View clickView, final AcademicItemBean item, final int position) {
        presenter.requestDislikeReasons(item, clickView);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("sourceType", item.getSourceType());
        params.put("entityType", item.getEntityType());
        params.put("rdna", item.getRecommAlgoModelNo());

        EventBuilder.event("app_e_rec_dislike", "app_p_tag_channel_nontag")
                .entityId(item.getEntityId())
                .module("recommend")
                .send();

        notInterestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<UnlikeReasonItem> selectedList = dislikeAdapter.getSelectedReasons();
                if (selectedList.size() > 0) {
                    //对于DislikeReasons使用_连接多个的字符串
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(selectedList.get(i).getReason());
                        if (i != (selectedList.size() - 1)) {
                            sb.append("_");
                        }
                    }
                    //多个的件添加到params 传给后台
                    params.put("reason", sb);
                    EventBuilder.event("app_e_rec_dislike_multi", "app_p_tag_channel_nontag")
                            .entityId(item.getEntityId())
                            .module("recommend")
                            .params(params)
                            .send();
                } else {
                    //为空的话，提交到后台的是 不感兴趣
                    params.put("reason", "不感兴趣");
                    EventBuilder.event("app_e_rec_dislike_not_interested", "app_p_tag_channel_nontag")
                            .entityId(item.getEntityId())
                            .module("recommend")
                            .params(params)
                            .send();
                }

                // The list is edited locally only if the item is still present, so a second
                // removal does not occur.
                presenter.dislike(item, dislikeAdapter.getSelectedReasons());
                popupWindow.dismiss();
                //从列表中移除并刷新
                if (presenter.getItems().contains(item)) {
                    presenter.getItems().remove(item);
                    loadMoreAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * Shows at most six reasons; with more, the first six in order are kept. PopupPositionUtil
     * decides whether the popup opens above or below the clicked view, and the animation and arrow
     * background follow that choice. Nothing is shown for a null or empty list or a null anchor.
     */
    @Override
    public void showDislikePopup(List<UnlikeReasonItem> reasonList, View view) {
        if (reasonList != null && reasonList.size() > 0 && view != null) {
            //最多取6条原因
            ArrayList<UnlikeReasonItem> list = new ArrayList<>();
            if(reasonList.size()<=6){
                list.addAll(reasonList);
            }else {
                for(int i = 0;i < 6 ;i++){
                    list.add(reasonList.get(i));
                }
            }
            //根据reasonList 填充数据
            dislikeAdapter.setData(list);
            dislikeAdapter.notifyDataSetChanged();
            PopupPositionUtil.PopupPosition popupPosition = PopupPositionUtil.calculate(getContext(), popupView, view);
            int[] offset = popupPosition.getOffset();

            //设置自适应方向的动画和各种背景图
            if (popupPosition.isUp()) {
                popupWindow.setAnimationStyle(R.style.PopupWindowUpAnimation);
                popupBackground.setBackgroundResource(R.drawable.window_up);
            } else {
                popupWindow.setAnimationStyle(R.style.PopupWindowDownAnimation);
                popupBackground.setBackgroundResource(R.drawable.window_down);
            }

            popupWindow.showAtLocation(view,
                    Gravity.START | Gravity.TOP, offset[0], offset[1]);

            //设置父控件的背景变暗
            final WindowManager.LayoutParams backgroundParams = getActivity().getWindow().getAttributes();
            backgroundParams.alpha = 0.5f;

            //延时设置背景透明度
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().setAttributes(backgroundParams);
                }
            }, 250);
        }
    }

    @Override
    public void showNetworkError() {
        ToastUtil.show(getContext(), "网络不给力！");
    }

    /**
     * Returns the first tag whose category id is 15, or null when the tags are null, empty or
     * contain no such tag.
     */
    private Label findCategoryLabel(AcademicItemBean itemBean) {
        if (itemBean.getTags() != null && itemBean.getTags().size() > 0) {
            for (int i = 0; i < itemBean.getTags().size(); i++) {
                if (itemBean.getTags().get(i).getCategoryId() == 15) {
                    return itemBean.getTags().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Chooses unfollow or follow from the item's extra status, so the item must have non-null
     * extra data. The presenter's result arrives in onWxUnfollow or onWxFollow, which flip that
     * status.
     */
    @Override
    public void onWxFollowClick(AcademicItemBean item, int position) {
        if (item != null) {
            Label label = findCategoryLabel(item);
            if (label != null) {
                int tagId = label.getId();
                if (item.getExtra().getWxPubFollowingStatus()) {
                    //取消关注
                    presenter.unfollowWxPub(item, tagId);
                    //推荐卡片发布号上的取消关注按钮
                    EventBuilder.event("app_e_dchat_card_follow_cancel", pageTag)
                            .entityId(String.valueOf(tagId))
                            .module(sourceType)
                            .send();
                } else {
                    presenter.followWxPub(item, tagId);
                    //推荐卡片发布号上的关注按钮
                    EventBuilder.event("app_e_dchat_card_follow", pageTag)
                            .entityId(String.valueOf(tagId))
                            .module(sourceType)
                            .send();
                }
            }
        }
    }

    /**
     * Only entity type 1 with a non-empty quoted entity id opens the quoted post.
     */
    @Override
    public void onQuoteClick(AcademicItemBean item, int position) {
        if (item != null && item.getEntityType() == 1 &&
                item.getQuote() != null && !TextUtils.isEmpty(item.getQuote().getEntityId())) {
            AppRouter.openPost(getContext(), item.getQuote().getEntityId());
        }
    }

    /**
     * Opens the detail page with request code 1, which onActivityResult matches on return. Types 1
     * and 3–5 log a feed click with a "bbs" or "cms" source, 11 and 12 log ad events, and other
     * types only navigate. Menu tabs also upload the visible range with the clicked position.
     */
    @Override
    public void onItemClick(AcademicItemBean bean, int position) {
        if (bean != null) {
            AppRouter.openDetail(getActivity(), bean, 1);
            if (bean.getEntityType() == 1) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("source", "bbs");
                trackFeedClick(bean, params, position);
            } else if (bean.getEntityType() == 3
                    || bean.getEntityType() == 4
                    || bean.getEntityType() == 5) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("source", "cms");
                trackFeedClick(bean, params, position);
            } else if (bean.getEntityType() == 12) {
                //广告
                EventBuilder.event("app_e_ad_jobmd_post", pageTag)
                        .entityId(bean.getUrl())
                        .module(getSourceName())
                        .send();
            } else if (bean.getEntityType() == 11) {
                //广告
                EventBuilder.event("app_e_ad_advertisement", pageTag)
                        .entityId(bean.getUrl())
                        .module(getSourceName())
                        .send();
            }
            if (isMenuTab) {
                reportItemClick(position);
            }
        }
    }

    /**
     * Adds the position and the tab's source name to the caller's params for a single feed click
     * event.
     */
    private void trackFeedClick(AcademicItemBean bean, Map<String, Object> params, int position) {
        //点击内容
        EventBuilder.event("app_e_post_feed", pageTag)
                .sourceType(bean.getSourceType())
                .entityId(String.valueOf(bean.getEntityId()))
                .position(String.valueOf(position))
                .params(params)
                .module(getSourceName())
                .send();
    }

    /**
     * Removes by index, so the position must be a valid index into the presenter's list.
     */
    @Override
    public void onItemRemoved(int position) {
        presenter.getItems().remove(position);
        loadMoreAdapter.notifyDataChanged();
    }

    @Override
    public void onLabelFollowClick(Label label) {
        // Toggles based on the label's current state; the presenter is called and the list is not
        // refreshed here.
        if (label.isFollowed()) {
            presenter.unfollowLabel(label);
        } else {
            presenter.followLabel(label);
        }
    }

    /**
     * Logs the event before calling the presenter, with the choice made from the talent's current
     * followed flag.
     */
    @Override
    public void onTalentFollowClick(TalentList.TalentItem talentItem) {
        if (talentItem.getFollowed()) {
            EventBuilder.event("app_e_dxpro_unfollow", "app_p_tag_channel_nontag")
                    .entityId(talentItem.getUsername())
                    .module("follow")
                    .send();
            presenter.unfollowTalent(talentItem);
        } else {
            EventBuilder.event("app_e_dxpro_follow", "app_p_tag_channel_nontag")
                    .entityId(talentItem.getUsername())
                    .module("follow")
                    .send();
            presenter.followTalent(talentItem);
        }
    }

    @Override
    public void onItemChanged(AcademicItemBean item) {
        if (item != null) {
            loadMoreAdapter.notifyDataChanged();
        }
    }

    /**
     * Hiding stops the timer before the page-hide tracking runs; becoming visible only tracks the
     * page, and the timer restarts on the next idle scroll or showFeeds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopTimer();
        }
        if (isVisibleToUser) {
            trackPageShow();
        } else {
            trackPageHide();
        }
    }

    /**
     * The timer resumes only for the visible tab, while trackPageShow applies its own visibility
     * and active checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            startTimer();
        }
        trackPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            stopTimer();
        }
        trackPageHide();
    }

    /**
     * Rebuilds pageTag and sourceType with the same rules as loadData, then sends pageShow once.
     * For example, a channel with key "12" gives "app_p_tag_channel" and "12". Nothing is sent
     * unless both values are non-empty, the tab is visible, the page is active and no show is
     * outstanding. isTracked absorbs the duplicate triggers from onResume, setUserVisibleHint and
     * setPageActive.
     */
    private void trackPageShow() {
        if (feedTracker != null) {
            feedTracker.pageResume();
        }
        if (!TextUtils.isEmpty(loadKey) || !TextUtils.isEmpty(loadType)) {
            if (getUserVisibleHint() && !isTracked && isPageActive) {
                sourceType = "";
                pageTag = "";
                if (loadType.equals("menu")) {
                    pageTag = "app_p_tag_channel_nontag";
                    if (loadKey.equals("recomm")) {
                        sourceType = "recommend";
                    } else if (loadKey.equals("hot")) {
                        sourceType = "trend";
                    } else if (loadKey.equals("follow")) {
                        sourceType = "follow";
                    }
                } else if (loadType.equals("channel")) {
                    sourceType = loadKey;
                    pageTag = "app_p_tag_channel";
                }

                if (!TextUtils.isEmpty(pageTag) && !TextUtils.isEmpty(sourceType)) {
                    EventBuilder.page(pageTag)
                            .entityId(sourceType)
                            .pageShow();
                    isTracked = true;
                }
            }
        }
    }

    /**
     * Sends pageHide only after a pageShow and while the tab is still marked visible, then clears
     * isTracked so the next show can be sent.
     */
    private void trackPageHide() {
        if (feedTracker != null) {
            feedTracker.pausePage();
        }
        if (isTracked && getUserVisibleHint()) {
            if (!TextUtils.isEmpty(pageTag) && !TextUtils.isEmpty(sourceType)) {
                EventBuilder.page(pageTag)
                        .entityId(sourceType)
                        .pageHide();
                isTracked = false;
            }
        }
    }

    @Override
    public void setPageActive(boolean active) {
        this.isPageActive = active;
        if (active) {
            trackPageShow();
        } else {
            trackPageHide();
        }
    }

    /**
     * When the first visible row is past 5, it jumps to row 4 first so the smooth scroll to the
     * top stays short. After 200 ms it turns the spinner on, so loadData passes a refreshing state
     * of true to the menu loads.
     */
    public void scrollToTopAndRefresh() {
        //正在刷新的话，就不执行
        if (!mRefresherLayout.isRefreshing()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
            if (layoutManager.findFirstVisibleItemPosition() > 5) {
                mRecycleView.scrollToPosition(4);
                mRecycleView.smoothScrollToPosition(0);
            } else {
                mRecycleView.smoothScrollToPosition(0);
            }
            //延时刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefresherLayout.setRefreshing(true);
                    //数据加载
                    loadData();
                }
            }, 200);
        }
    }

    @Override
    public void onDataChanged() {
        // Redraws from the presenter's current items without touching the footer state.
        loadMoreAdapter.notifyDataChanged();
    }

    /**
     * A non-empty page keeps the load-more footer, while an empty or null page hides it.
     */
    @Override
    public void onLoadMoreSuccess(List<AcademicItemBean> items) {
        loadMoreAdapter.notifyDataChanged();
        if (items != null && items.size() > 0) {
            loadMoreAdapter.showLoadMore();
        } else {
            loadMoreAdapter.hideLoadMore();
        }
    }

    @Override
    public void onLoadMoreFailed() {
        loadMoreAdapter.showLoadFailed();
    }

    /**
     * Flipping the item's flag makes the next onWxFollowClick take the follow branch.
     */
    @Override
    public void onWxUnfollow(AcademicItemBean item) {
        if (item != null) {
            item.getExtra().setWxPubFollowingStatus(false);
            feedTracker.updateFollowState(false);
            loadMoreAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onWxFollow(AcademicItemBean item) {
        if (item != null) {
            item.getExtra().setWxPubFollowingStatus(true);
            feedTracker.updateFollowState(false);
            loadMoreAdapter.notifyDataChanged();
        }
    }

    /**
     * The first and repeated show and hide callbacks each forward to the same tracker call.
     */
    @Override
    public void onBannerShow() {
        feedTracker.bannerShow();
    }

    @Override
    public void onBannerShowAgain() {
        feedTracker.bannerShow();
    }

    @Override
    public void onBannerHide() {
        feedTracker.bannerHide();
    }

    @Override
    public void onBannerHideAgain() {
        feedTracker.bannerHide();
    }

    /**
     * Reports the clicked content's URL with the tab's current sourceType.
     */
    @Override
    public void onContentClick(ConterBean conterBean) {
        // 点击热门内容模块时上报一次
        EventBuilder.event("app_e_best_content_ck", pageTag)
                .sourceType(sourceType)
                .entityId(conterBean.getUrl())
                .send();
    }

    /**
     * Request code 1 matches the openDetail call in onItemClick. A missing id reads as -1, and the
     * row is refreshed only if the presenter still finds an item with that id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            long id = data.getLongExtra("key_current_id", -1);
            AcademicItemBean item = presenter.findItem(id);
            if (item != null) {
                presenter.updateItem(item);
                loadMoreAdapter.notifyDataChanged();
            }
        }
    }

}
