/*
 * Hosts two tabs, private messages and notices, and each tab runs its own list activity through an
 * intent inside the TabHost. Both tab indicators are inflated from the same tab item layout. The
 * private tab shows its badge, while the notice tab hides both its icon and its badge. The badge
 * views are kept in fields, and the tab change listener is given this activity. The type extra
 * picks the starting tab, and the flag extra picks between two fixed titles.
 */
package cn.sylatec.idxyer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.base.BaseTabActivity;

public class MessageTabActivity extends BaseTabActivity {
	
	ImageView privateBadge;
	ImageView noticeBadge;
	
	public void addPrivateTab(TabHost tabHost) {
		LayoutInflater layInflater = LayoutInflater.from(context);
		View view = layInflater.inflate(R.layout.df_discuss_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText("私信");
		privateBadge = (ImageView) view.findViewById(R.id.badge_bg);
		privateBadge.setVisibility(View.VISIBLE);
		Intent intent1 = new Intent(context, MessageListActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator(view).setContent(intent1);
		tabHost.addTab(tabSpec);
	}

	public void addNoticeTab(TabHost tabHost) {
		LayoutInflater layInflater = LayoutInflater.from(context);
		View view = layInflater.inflate(R.layout.df_discuss_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText("通知");
		 (view.findViewById(R.id.imgitem)).setVisibility(View.GONE);
		noticeBadge = (ImageView) view.findViewById(R.id.badge_bg);
		noticeBadge.setVisibility(View.GONE);
		Intent intent1 = new Intent(context, NoticeListActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab2").setIndicator(view).setContent(intent1);
		tabHost.addTab(tabSpec);
	}
	
	public void setTabChangeListener(TabHost tabHost) {
		MessageTabChangeListener tabChangeListener=new MessageTabChangeListener(this);
		tabHost.setOnTabChangedListener(tabChangeListener);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.df_message_tabcotainer);
		TabHost tabHost = getTabHost();
		addPrivateTab(tabHost);
		addNoticeTab(tabHost);
		setTabChangeListener(tabHost);
		Intent intent = getIntent();
		// type is used directly as a tab index: 0 opens the private tab and 1 opens the notice
		// tab, following the order in which the tabs are added.
		int type = intent.getIntExtra("type", 0);
		boolean isDetail = getIntent().getBooleanExtra("flag", false);
		if (isDetail)
			titleBar.setup(2131165376, "消息详情", false);
		else
			titleBar.setup(2131165376, "我的消息", false);
		tabHost.setCurrentTab(type);
	}
}
