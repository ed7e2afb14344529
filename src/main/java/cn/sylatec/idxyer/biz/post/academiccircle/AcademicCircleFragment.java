/*
 * Hosts the home feed screen: a header with search, scan, message and channel-management buttons,
 * a promo banner, and a TabLayout bound to a ViewPager with one sub-fragment per channel. The
 * presenter owns the channel list and calls back through the AcademicCircleView methods to fill
 * the pager, show or hide the banner and set the unread badge. Tab selection, page selection and
 * visibility changes together decide which sub-fragment is active and which channel key is
 * remembered. That key lets restoreSelectedChannel reselect the same channel after the list is
 * rebuilt. The views are bound in onViewCreated, so every presenter load starts only from
 * onActivityCreated onward.
 */
package cn.sylatec.idxyer.biz.post.academiccircle;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppConstants;
import util.DensityUtil;
import utils.PermissionUtil;
import utils.PrefsUtil;
import utils.UserSession;

import analytics.EventBuilder;
import adapter.AcademicCirclePagerAdapter;
import share.ShareParams2;
import account.AppManager;
import account.UserUtil;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.PhysicianAuth;
import cn.sylatec.idxyer.common.StartupActivity;
import cn.sylatec.idxyer.common.scan.ScanActivity;
import cn.sylatec.idxyer.component.AppRouter;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel;
import cn.sylatec.idxyer.model.MegaEvent;
import cn.sylatec.idxyer.search.main.SearchActivity;
import cn.sylatec.idxyer.user.biz.message.messagelist.MessageListActivity;
import cn.sylatec.idxyer.user.data.model.NewTips;

import java.util.List;

public class AcademicCircleFragment extends BaseBindPresenterFragment<AcademicCirclePresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener, AcademicCircleView {
    private AcademicCirclePagerAdapter pagerAdapter; //内容管理

    private ImageView messageButton;
    private TextView searchView;
    private TextView messageCountView;
    private ImageView labelManageButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView megaImage;
    private ImageView megaCloseButton;
    private View guideView;

    private int currentPosition; //标签ViewPager当前的页位置
    private String currentChannelKey = ""; //当前的标签key
    private Boolean visible; //当前是否显示
    /**
     * The sub-fragment last marked active. It is deactivated when another tab is chosen and
     * toggled by onVisibilityChanged.
     */
    private AcademicCircleSubFragment currentSubFragment;

    /**
     * Turning on test_switch stores the flag, logs out and clears the session. After 500 ms it
     * starts StartupActivity in a new task and finishes every tracked activity, so the app
     * restarts in the chosen mode.
     */
    private CompoundButton.OnCheckedChangeListener debugSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.test_switch:
                    PrefsUtil.putBoolean("debug_module", isChecked);
                    UserUtil.logout();
                    UserSession.clear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(getActivity(), StartupActivity.class);
                            startActivity(intent);
                            AppManager.getInstance().finishAll();
                        }
                    }, 500);
                    break;
            }
        }
    };

    /**
     * Keeps exactly one sub-fragment active and logs which channel was opened.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Channel and fragment are both looked up by tab index. Any exception here or
                // below skips the final assignment, so currentSubFragment keeps pointing at the
                // previously active page.
                final AcademicCircleChannel acc = presenter.getChannels().get(tab.getPosition());
                final AcademicCircleSubFragment secondFragment = pagerAdapter.getFragment(tab.getPosition());

                if (secondFragment != null) {
                    secondFragment.setPageActive(true);
                    secondFragment.updateLoadKey(acc.getType(), acc.getKey());
                }

                // The new page is activated before the old one is deactivated. currentSubFragment
                // still holds the previous page here because it is reassigned only at the end.
                if (currentSubFragment != null) {
                    currentSubFragment.setPageActive(false);
                }

                // "menu" entries log a fixed name for the recomm, hot and follow keys, and any
                // other menu key logs nothing. "channel" entries log "tag" plus the channel key.
                if ("menu".equals(acc.getType())) {
                    if ("recomm".equals(acc.getKey())) {
                        EventBuilder.forEvent("app_e_tag_channel", "app_p_home_feed").setName("recommend").send();
                    } else if ("hot".equals(acc.getKey())) {
                        EventBuilder.forEvent("app_e_tag_channel", "app_p_home_feed").setName("trend").send();
                    } else if ("follow".equals(acc.getKey())) {
                        EventBuilder.forEvent("app_e_tag_channel", "app_p_home_feed").setName("follow").send();
                    }
                } else if ("channel".equals(acc.getType())) {
                    EventBuilder.forEvent("app_e_tag_channel", "app_p_home_feed").setName("tag").setTag(acc.getKey()).send();
                }

                currentSubFragment = secondFragment;
            } catch (Exception exception) {

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        // After 200 ms the indicator snaps back to the reselected tab without changing the
        // selection.
        @Override
        public void onTabReselected(final TabLayout.Tab tab) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setScrollPosition(tab.getPosition(), 0, false);
                }
            }, 200);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_academic_circle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is cast to EditText but stored as a TextView. A click opens search instead of
        // allowing typing.
        searchView = (EditText) view.findViewById(R.id.academic_circle_search);
        searchView.setHint(AppConstants.editHints.get(7));
        searchView.setOnClickListener(this);
        view.findViewById(R.id.academic_circle_scan).setOnClickListener(this);

        messageButton = (ImageView) view.findViewById(R.id.academic_circle_msg);
        messageButton.setOnClickListener(this);
        messageCountView = (TextView) view.findViewById(R.id.tv_msg_count);

        labelManageButton = (ImageView) view.findViewById(R.id.academic_circle_label_manage);
        labelManageButton.setOnClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.academic_circle_labels);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Child 0 of the TabLayout is the strip that holds the tab views. A 14 dp start padding
        // indents the first tab.
        tabLayout.getChildAt(0).setPadding(DensityUtil.dp2px(getActivity(), 14f), 0, 0, 0);

        viewPager = (ViewPager) view.findViewById(R.id.academic_circle_container);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(AcademicCircleFragment.this);

        megaImage = (ImageView) view.findViewById(R.id.iv_mega);
        megaCloseButton = (ImageView) view.findViewById(R.id.iv_close);

        pagerAdapter = new AcademicCirclePagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's pages. adjustTabMargins must run after this, because
        // the tab views only exist once it has run.
        tabLayout.setupWithViewPager(viewPager);

        adjustTabMargins();

        // The guide stays visible until the user taps it or the message button, and either action
        // stores false under this key.
        final String guide7Key = "guide_msg_7.7";
        if (PrefsUtil.getBoolean(guide7Key, true)) {
            guideView = view.findViewById(R.id.mian_guide_message);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    PrefsUtil.putBoolean(guide7Key, false);
                }
            });
        }
    }

    /**
     * Gives each tab view a 20 dp right margin. It must run again whenever the adapter rebuilds
     * the tabs, because new tab views come with fresh layout params. A failure, such as a
     * ClassCastException on params that are not margin params, is only printed.
     */
    private void adjustTabMargins() {
        try {
            for (int i = 0; i < ((ViewGroup) tabLayout.getChildAt(0)).getChildCount(); i++) {
                View child = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lp.setMargins(0, 0, DensityUtil.dp2px(getActivity(), 20f), 0);
                child.requestLayout();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads run here, after onViewCreated has bound the pager and banner views that the callbacks
     * use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadChannels();
        presenter.loadMegaEvent();
    }

    public void loadChannels() {
        presenter.loadChannels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * Page timing is started and ended here while the fragment toggles in its host. onResume and
     * onPause repeat it only while the fragment is marked visible, so a hidden fragment records no
     * time.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;

        if (currentSubFragment != null) {
            currentSubFragment.setPageActive(this.visible);
        }
        if (visible) {
            EventBuilder.forPage("app_p_home_feed").pageStart();
        } else {
            EventBuilder.forPage("app_p_home_feed").pageEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.visible) {
            EventBuilder.forPage("app_p_home_feed").pageStart();
        }
        presenter.loadMessageTips();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.visible) {
            EventBuilder.forPage("app_p_home_feed").pageEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.academic_circle_scan:
                // Each button except the message button checks login first. Analytics are sent
                // only for logged-in users.
                if (!UserUtil.isLoggedIn()) {
                    ((BaseActivity) getActivity()).showLogin();
                } else {
                    EventBuilder.forEvent("app_e_feed_click_scan", "app_p_home_feed").send();
                    if (PermissionUtil.hasPermission(getActivity(), android.Manifest.permission.CAMERA)) {
                        startActivity(new Intent(getActivity(), ScanActivity.class));
                    } else {
                        // The same request code 10023 is matched in onRequestPermissionsResult to
                        // open the scanner once the permission is granted.
                        PermissionUtil.requestPermission(AcademicCircleFragment.this, android.Manifest.permission.CAMERA, 10023);
                    }
                }
                break;
            case R.id.academic_circle_search:
                if (!UserUtil.isLoggedIn()) {
                    ((BaseActivity) getActivity()).showLogin();
                } else {
                    EventBuilder.forEvent("app_e_search_click", "app_p_home_feed").send();
                    SearchActivity.start(getActivity());
                }
                break;
            case R.id.academic_circle_msg:
                EventBuilder.forEvent("app_e_feed_click_post", "app_p_home_feed").send();

                // The guide is dismissed on the first tap even if the user is not logged in.
                final String guide7Key = "guide_msg_7.7";
                if (PrefsUtil.getBoolean(guide7Key, true)) {
                    guideView.setVisibility(View.GONE);
                    PrefsUtil.putBoolean(guide7Key, false);
                }
                if (!UserUtil.isLoggedIn()) {
                    ((BaseActivity) getActivity()).showLogin();
                } else {
                    // Users without physician authentication are sent to the auth flow. Otherwise
                    // the badge is hidden locally before the message list opens, without waiting
                    // for a reload.
                    if (!UserSession.isPhysicianAuthed()) {
                        PhysicianAuth.start(getActivity(), ShareParams2.getAuthSource(), 1);
                    } else {
                        messageCountView.setVisibility(View.GONE);
                        EventBuilder.forEvent("app_e_notification", "app_p_home_feed").send();
                        MessageListActivity.start(getActivity());
                    }
                }
                break;
            case R.id.academic_circle_label_manage:
                if (!UserUtil.isLoggedIn()) {
                    ((BaseActivity) getActivity()).showLogin();
                } else {
                    ((MainActivity) getActivity()).openChannelManager();
                    EventBuilder.forEvent("app_e_tag_channel_more", "app_p_home_feed").send();
                }
                break;
            default:
                break;
        }
    }

    /**
     * currentPosition stays 0 until onPageSelected first runs, so before that the first page is
     * refreshed.
     */
    public void refreshCurrentPage() {
        if (pagerAdapter != null && pagerAdapter.getFragment(currentPosition) != null) {
            pagerAdapter.getFragment(currentPosition).scrollToTopAndRefresh();
        }
    }

    /**
     * The tab listener is detached while notifyDataSetChanged rebuilds the tabs. This keeps the
     * rebuild from firing activation and analytics for transient selections. It is re-attached
     * before the explicit selection below, so that selection is handled normally.
     */
    public void selectChannel(int position) {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        pagerAdapter.notifyDataSetChanged();
        adjustTabMargins();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        if (pagerAdapter != null) {
            // If the position is out of range, the pager falls back to page 0. For example,
            // position 7 with 5 channels shows page 0.
            if (position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(position);
                tabLayout.getTabAt(position).select();
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    public List<AcademicCircleChannel> getChannels() {
        return presenter.getChannels();
    }

    /**
     * Finds the remembered key in the current channel list. For example, if the key now sits at
     * index 3, channel 3 is selected. If the key is gone, or was never set (empty), channel 0 is
     * selected.
     */
    public void restoreSelectedChannel() {
        int position = 0;
        for (int i = 0; i < presenter.getChannels().size(); i++) {
            if (currentChannelKey.equals(presenter.getChannels().get(i).getKey())) {
                position = i;
                break;
            }
        }
        selectChannel(position);
        presenter.onChannelsRestored();
    }

    /**
     * After a new channel list arrives, the tab margins are reapplied and the view returns to the
     * first page.
     */
    @Override
    public void showChannels(List<AcademicCircleChannel> channels) {
        pagerAdapter.setChannels(channels);
        adjustTabMargins();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showMegaEvent(final MegaEvent megaEvent) {
        // The banner and close button appear only after the image loads successfully and are
        // hidden on failure. Returning false lets Glide finish its normal handling, so the image
        // is still set into megaImage.
        com.bumptech.glide.Glide.with(getActivity()).load(megaEvent.getImage()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                megaImage.setVisibility(View.GONE);
                megaCloseButton.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                megaImage.setVisibility(View.VISIBLE);
                megaCloseButton.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(megaImage);
        megaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(getActivity(), megaEvent.getUrl());
            }
        });
        megaCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                megaImage.setVisibility(View.GONE);
                megaCloseButton.setVisibility(View.GONE);
                // The view is hidden locally first. The presenter then receives the event id.
                presenter.closeMegaEvent(megaEvent.getId());
            }
        });
    }

    @Override
    public void hideMegaEvent() {
        megaImage.setVisibility(View.GONE);
        megaCloseButton.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both the index and the key are stored. The key survives reordering, while the index does
     * not.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        currentChannelKey = presenter.getChannels().get(position).getKey();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10023) {
            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), ScanActivity.class));
            } else {
                PermissionUtil.showPermissionDialog(getActivity(), R.string.permission_camera_hint, R.string.permission_apply, R.string.permission_setting, R.string.cancel);
            }
        }
    }

    @Override
    public void showMessageTips(NewTips newTips) {
        if (newTips == null) {
            messageCountView.setVisibility(View.GONE);
            return;
        }

        // The badge shows the sum of messages and notices. For example, 150 is capped to "99+", 42
        // shows "42" and 0 hides the badge.
        int total = newTips.getMessage() + newTips.getNotice();
        if (total == 0) {
            messageCountView.setVisibility(View.GONE);
        } else {
            String messageCountStr = String.valueOf(total);
            if (total > 99) {
                messageCountStr = "99+";
            }

            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(messageCountStr);
        }
    }
}
