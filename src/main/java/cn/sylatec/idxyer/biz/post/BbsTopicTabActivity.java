/*
 * Shows one forum board as a two-tab pager of topic lists, with a follow toggle in the header.
 * onCreate reads the board id, titles and follow flag from the launching intent, fills the header,
 * and builds the pager. The pager's adapter creates one BbsTopicListFragment per tab. Tapping the
 * follow view posts a follow or unfollow request, chosen by isFollow. followCallback flips
 * isFollow only after the server reports no error, writes the new value to the local bbs_board
 * table and redraws the button. Analytics events are sent on tab changes, follow taps and page
 * show or hide.
 */
package cn.sylatec.idxyer.biz.post;

import http.HttpCallback;
import http.HttpError;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import request.BbsRequest;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.util.JsonUtils;
import util.ToastUtils;
import util.UserUtils;

import helper.BbsUrls;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.BbsTopicItem;

public class BbsTopicTabActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private TextView collectView;

    /**
     * Board id from the intent extra; it goes with every analytics event, is embedded in the
     * follow URLs and is the key of the local database update.
     */
    private int boardId;
    /**
     * Current follow state; starts from the intent extra, decides which request a tap sends, and
     * is flipped only on a successful response.
     */
    private boolean isFollow;

    private TopicPagerAdapter topicPagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_with_toolbar);

        // Every value comes from the launching intent's extras; an absent follow flag falls back
        // to false.
        boardId = getIntent().getExtras().getInt("bbs_board_id");
        String boardShortTitle = getIntent().getExtras().getString("bbs_board_short_title");
        String boardTitle = getIntent().getExtras().getString("bbs_board_title");
        isFollow = getIntent().getExtras().getBoolean("bbs_board_is_collect", false);

        TextView titleTextView = (TextView) findViewById(R.id.bbs_topic_title_tv);
        // The full title is preferred and parsed as HTML, so markup in it renders as styled text;
        // the plain short title is used when the full one is null or empty.
        if (TextUtils.isEmpty(boardTitle)) {
            titleTextView.setText(boardShortTitle);
        } else {
            titleTextView.setText(Html.fromHtml(boardTitle));
        }

        collectView = (TextView) findViewById(R.id.bbs_topic_collect_tv);
        // The button is drawn from isFollow before its listener is set, so on first show it
        // matches the intent flag.
        refreshFollowButton();
        collectView.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 1 keeps one page on each side alive; with two tabs, both fragments stay
        // created while switching.
        viewPager.setOffscreenPageLimit(1);
        topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(topicPagerAdapter);
        // The first tab appears without a page-selection callback, so its view is tracked once
        // here; later switches are tracked in onPageSelected.
        trackAllTopics();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are matched by their title text, so these literals must stay equal to the
                // adapter's pageTitles; any other title sends no event.
                if ("全部".equals(topicPagerAdapter.getPageTitle(position))) {
                    trackAllTopics();
                } else if ("精华".equals(topicPagerAdapter.getPageTitle(position))) {
                    trackBestTopics();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Gives the first tab an 80dp right margin by reaching into TabLayout's internal tab
        // strip, its first child. The casts depend on that internal layout, so any failure is
        // caught and printed, and the tabs keep their default spacing.
        try {
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabStrip.getChildAt(0).getLayoutParams();
            lp.setMargins(0, 0, DensityUtils.dp2px(this, 80.0F), 0);
            tabStrip.getChildAt(0).requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page show is sent with the board id on every resume and is matched by the hide sent in
        // onPause.
        AnalyticsTracker.page("app_p_bbs_board").param(
                String.valueOf(boardId)).pageShow();
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsTracker.page("app_p_bbs_board").pageHide();
    }

    /**
     * Fixed two-tab adapter; pageTitles sets both the tab count and the labels compared in
     * onPageSelected.
     */
    private class TopicPagerAdapter extends FragmentPagerAdapter {

        private final String[] pageTitles = new String[] {"全部", "精华"};

        public TopicPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists in
            // the FragmentManager yet, so these show events fire when a tab's fragment is first
            // created, not on every switch. Positions other than 0 and 1 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    AnalyticsTracker.event("app_e_show_topiclist_all",
                            "app_page_forum_topiclist").send();
                    fragment = new BbsTopicListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("bbs_board_id", boardId);
                    // Only the all-topics tab receives the follow flag, taken from isFollow at the
                    // moment the fragment is created.
                    bundle.putBoolean("bbs_board_follow", isFollow);
                    // The two tabs differ by the type argument: common topics here, hot topics on
                    // the second tab.
                    bundle.putInt("type", BbsTopicItem.getTopicCommon());

                    fragment.setArguments(bundle);
                    break;

                case 1:
                    AnalyticsTracker.event("app_e_show_topiclist_highlight",
                            "app_page_forum_topiclist").send();
                    fragment = new BbsTopicListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("bbs_board_id", boardId);
                    bundle1.putInt("type", BbsTopicItem.getTopicHot());
                    fragment.setArguments(bundle1);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }

    /**
     * Redraws the button from isFollow. Followed shows the followed label on a grey background
     * with no icon. Not followed shows the follow label with the add icon on its left.
     */
    private void refreshFollowButton() {
        if (isFollow) {
            collectView.setText(R.string.already_followed);
            collectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            collectView.setBackgroundResource(R.drawable.bg_cccccc_two);
        } else {
            collectView.setText(R.string.follow);
            collectView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            collectView.setBackgroundResource(R.drawable.bg_9a7acf_two);
        }
    }


    private void trackBestTopics() {
        AnalyticsTracker.event("app_e_bbs_board_best",
                "app_p_bbs_board").param(String.valueOf(boardId)).send();
    }

    private void trackAllTopics() {
        AnalyticsTracker.event("app_e_bbs_board_all",
                "app_p_bbs_board").param(String.valueOf(boardId)).send();
    }

    /**
     * A tap picks follow or unfollow from the current isFollow but leaves the flag unchanged; both
     * requests share followCallback, which flips it on success.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbs_topic_collect_tv:
                if (!isFollow) {
                    AnalyticsTracker.event("app_e_bbs_board_follow",
                            "app_p_bbs_board").param(String.valueOf(boardId)).send();

                    // The request carries the user's auth parameters from UserUtils along with the
                    // board-specific follow URL.
                    BbsRequest.post(BbsTopicTabActivity.this, followCallback,
                            BbsUrls.followBoardUrl(boardId), UserUtils.getAuthParams());
                } else {
                    AnalyticsTracker.event("app_e_bbs_board_unfollow",
                            "app_p_bbs_board").param(String.valueOf(boardId)).send();

                    BbsRequest.post(BbsTopicTabActivity.this, followCallback,
                            BbsUrls.unfollowBoardUrl(boardId), UserUtils.getAuthParams());
                }
                break;
        }
    }

    /**
     * Handles both follow and unfollow replies. An unparseable body shows a failure toast. An
     * idxyer_error of 0 counts as success. Any other value shows the server's error body, and
     * isFollow stays as it was.
     */
    private HttpCallback followCallback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            BaseState bs = JsonUtils.fromJson(data, BaseState.class);
            if (bs == null) {
                ToastUtils.show(BbsTopicTabActivity.this, R.string.moderator_dingdang_fail);
            } else if (bs.getIdxyer_error() == 0) {
                // Flipping works because the request was chosen from the old value: a successful
                // follow request turns false into true, and a successful unfollow turns true into
                // false.
                isFollow = !isFollow;

                String eventName = "";
                if (isFollow) {
                    eventName = "app_e_board_topiclist_favorite";
                    ToastUtils.show(BbsTopicTabActivity.this, R.string.follow_success);
                } else {
                    eventName = "app_e_board_topiclist_unfavorite";
                    ToastUtils.show(BbsTopicTabActivity.this, R.string.follow_cancel_success);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    AnalyticsTracker.event(eventName,
                            "app_page_forum_topiclist").send();
                }

                // Mirrors the new state into this board's local bbs_board row, storing 1 for
                // followed and 0 otherwise; the database handle is opened and closed within this
                // callback.
                SQLiteDatabase db = DatabaseOpenHelper.newInstance(getApplicationContext()).getWritableDatabase();
                db.execSQL("UPDATE bbs_board set favorite = ? where board_id = ?",
                        new String[] {String.valueOf(isFollow ? 1 : 0), String.valueOf(boardId)});
                db.close();

                // Redrawn last, after isFollow has changed, so the label and icon show the new
                // state.
                refreshFollowButton();
            } else {
                ToastUtils.show(BbsTopicTabActivity.this, bs.getErrorBody());
            }
        }

        @Override
        public void onError(HttpError error) {
            // A request failure only shows the error message; isFollow and the button stay
            // unchanged.
            ToastUtils.show(BbsTopicTabActivity.this, error.getMessage());
        }
    };
}
