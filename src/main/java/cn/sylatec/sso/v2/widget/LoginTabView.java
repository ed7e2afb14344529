/*
 * A two-tab header for choosing account login (index 0) or phone login (index 1); each tab's
 * selected state and indicator visibility are switched together. Taps on either tab and external
 * calls both go through setCurrentItem, which then notifies the listener.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

/**
 * 用户登录的Tab：账号 | 手机
 */
public class LoginTabView extends RelativeLayout {

    /**
     * Receives 0 for the account tab and 1 for the phone tab.
     */
    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    private TextView accountTab;
    private ImageView accountIndicator;
    private TextView phoneTab;
    private ImageView phoneIndicator;

    private TabSelectListener tabClickListener;

    public LoginTabView(Context context) {
        this(context, null);
    }

    public LoginTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the tab layout into this view itself, so the four findViewById lookups below
        // resolve against it.
        this.inflate(context, R.layout.sso_custom_view_login_tab, this);
        this.accountTab = (TextView) findViewById(R.id.tab_account);
        this.accountIndicator = (ImageView) findViewById(R.id.tab_account_indicator);
        this.phoneTab = (TextView) findViewById(R.id.tab_phone);
        this.phoneIndicator = (ImageView) findViewById(R.id.tab_phone_indicator);
        this.accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(0);
            }
        });
        this.phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(1);
            }
        });
        // Runs before any listener can be set, so the initial selection is not reported.
        setCurrentItem(0);
    }

    public void setTabClickListener(TabSelectListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Any position other than 0 selects the phone tab; for example, 2 behaves like 1. The listener
     * still receives the raw value and is called even when that tab was already selected.
     */
    public void setCurrentItem(int position) {
        if(position == 0) {
            accountTab.setSelected(true);
            accountIndicator.setVisibility(View.VISIBLE);
            phoneTab.setSelected(false);
            phoneIndicator.setVisibility(View.INVISIBLE);
        } else {
            accountTab.setSelected(false);
            accountIndicator.setVisibility(View.INVISIBLE);
            phoneTab.setSelected(true);
            phoneIndicator.setVisibility(View.VISIBLE);
        }
        if(tabClickListener != null) {
            tabClickListener.onTabSelected(position);
        }
    }

}
