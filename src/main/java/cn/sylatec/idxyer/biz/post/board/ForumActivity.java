/*
 * Shows the user's followed forum boards as swipeable tabs, and opens the full board list when
 * none are followed. onCreate builds the pager, tab strip and click handler first, then asks
 * BoardFollowManager for the followed boards with this activity as callback. onBoardsLoaded then
 * fills the pager adapter created in initViews. A non-empty result is also written to the local
 * bbs_board table as favorite flags, while an empty or null result opens ForumBoardFragment
 * instead. Page selections and page visibility are reported to AnalyticsTracker under one page
 * name.
 */
package cn.sylatec.idxyer.biz.post.board;

import analytics.AnalyticsTracker;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import callback.FavoriteBoardsCallback;

import api.BoardFollowManager;

import app.image.ListUtils;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.post.ForumBoardFragment;
import cn.sylatec.idxyer.model.BbsFavBoard;

import java.util.List;

/**
 * 我关注的板块Activity
 */

public class ForumActivity extends BaseActivity implements View.OnClickListener, FavoriteBoardsCallback {

    /**
     * Created in initViews and shared by the board callback and the page listener; the listener
     * reads the board list back from it by position.
     */
    private ForumPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_forum);
        initViews();
        // Must run after initViews, because onBoardsLoaded writes into pagerAdapter.
        BoardFollowManager.getInstance().requestFavoriteBoards(this, this);
    }

    private void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.forum_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.forum_tl);
        findViewById(R.id.forum_all_board_iv).setOnClickListener(this);
        pagerAdapter = new ForumPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs mirror the adapter's pages, so no tabs appear until setBoards fills the adapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position indexes the adapter's board list, so tab order must match
                // list order for the right board id to be reported.
                String boardId = String.valueOf(((BbsFavBoard) pagerAdapter.getBoards().get(position)).getBoardId());
                AnalyticsTracker.event("app_e_bbs_board_followed_enter", "app_p_usercenter_forum").label(boardId).send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getProgressView().setVisibility(View.GONE);
    }

    @Override
    public void onBoardsLoaded(List<BbsFavBoard> boards) {
        if (!ListUtils.isNullOrEmpty(boards)) {
            pagerAdapter.setBoards(boards);
            saveFavoriteBoards(boards);
        } else {
            // Covers both a null and an empty list; the user is then shown every board to pick
            // from.
            showBoardListFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_all_board_iv:
                showBoardListFragment();
                break;

            default:
                break;
        }
    }

    private void showBoardListFragment() {
        AnalyticsTracker.event("app_e_bbs_board_list", "app_p_usercenter_forum").send();
        // replace plus addToBackStack lets Back return to the followed-board pager;
        // commitAllowingStateLoss lets this run from the async board callback even after the
        // activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.forum_board_container_fl, new ForumBoardFragment())
                .addToBackStack(ForumBoardFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void saveFavoriteBoards(List<BbsFavBoard> boards) {
        if (!ListUtils.isEmpty(boards)) {
            SQLiteDatabase db = DatabaseOpenHelper.newInstance(getApplicationContext()).getWritableDatabase();
            // Clears every favorite flag before setting the returned boards to 1, so boards no
            // longer followed end as 0. Example: rows 3, 5 and 9 with followed boards [5] end as
            // 0, 1, 0. Ids with no matching bbs_board row change nothing.
            db.execSQL("UPDATE bbs_board set favorite = ?", new String[]{String.valueOf(0)});
            for (BbsFavBoard board : boards) {
                db.execSQL("UPDATE bbs_board set favorite = ? where board_id = ?", new String[]{String.valueOf(1), String.valueOf(board.getBoardId())});
            }
            db.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.page("app_p_usercenter_forum").start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.page("app_p_usercenter_forum").end();
    }
}
