/*
 * Hosts three micro talk tabs, and each tab runs MicroTalkListActivity with a different status
 * extra, so one list activity serves the asking, ongoing and finished talks. setupTabs adds the
 * asking tab first, then the ongoing tab, then the history tab, and opens index 0. Index 0 is
 * therefore the asking tab, even though its spec is named tab2. All indicators share one tab item
 * layout; only the asking tab shows its badge, and only the history tab hides its icon. setupTabs
 * must fill the tabHost field before any add method runs, because every add method uses it.
 */
package cn.sylatec.idxyer.activity.microtalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.base.BaseTabActivity;

public class MicroTalkTabActivity extends BaseTabActivity {
	
	ImageView ongoingBadge;
	ImageView askBadge;
	ImageView historyBadge;
	
	private TabHost tabHost;
			
	/**
	 * Created at field initialization with this activity, and registered only after all three tabs
	 * are added.
	 */
	TabHost.OnTabChangeListener tabChangeListener=new TalkTabChangeListener(this);

	
	private void setupTabs() {
		tabHost = getTabHost();
		addAskTab();
		addOngoingTab();
		addHistoryTab();
		tabHost.setOnTabChangedListener(tabChangeListener);
		tabHost.setCurrentTab(0);
	}

	private void addOngoingTab() {
		LayoutInflater layInflater = LayoutInflater.from(this);
		View view = layInflater.inflate(R.layout.df_discuss_tab_item, null);

		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText("进行中");

		ongoingBadge = (ImageView) view.findViewById(R.id.badge_bg);
		ongoingBadge.setVisibility(View.GONE);

		// Tab indices follow the call order in setupTabs, not the spec names, so this ongoing tab
		// is index 1.
		Intent intent1 = new Intent(this, MicroTalkListActivity.class);
		intent1.putExtra("status", MicroTalkStatus.ONGOING.getValue());

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator(view).setContent(intent1);

		tabHost.addTab(tabSpec);
	}

	private void addAskTab() {
		LayoutInflater layInflater = LayoutInflater.from(this);
		View view = layInflater.inflate(R.layout.df_discuss_tab_item, null);

		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText("提问中");

		askBadge = (ImageView) view.findViewById(R.id.badge_bg);
		askBadge.setVisibility(View.VISIBLE);

		Intent intent1 = new Intent(this, MicroTalkListActivity.class);
		intent1.putExtra("status", MicroTalkStatus.NOTSTART.getValue());

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab2").setIndicator(view).setContent(intent1);

		tabHost.addTab(tabSpec);
	}

	private void addHistoryTab() {
		LayoutInflater layInflater = LayoutInflater.from(this);
		View view = layInflater.inflate(R.layout.df_discuss_tab_item, null);

		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText("历史回顾");

		view.findViewById(R.id.imgitem).setVisibility(View.GONE);

		historyBadge = (ImageView) view.findViewById(R.id.badge_bg);
		historyBadge.setVisibility(View.GONE);

		Intent intent1 = new Intent(this, MicroTalkListActivity.class);
		intent1.putExtra("status", MicroTalkStatus.FINISHED.getValue());

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab3").setIndicator(view).setContent(intent1);

		tabHost.addTab(tabSpec);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.df_microtalk_container);
		titleBar.setup(2131165394, "微访谈", true);
		setupTabs();
	}

	
}
