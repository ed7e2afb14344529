/*
 * Forum home. onCreate sets the title bar and adds three tabs: favorite boards, favorite posts and
 * the full board list. Each tab launches its own activity as content, with an indicator inflated
 * from bbs_tab_item. The tabs are added in that order, so indices 0, 1 and 2 match the tags
 * "tab1", "tab2" and "tab3", and setCurrentTab(0) opens favorite boards. The three icon fields
 * keep each tab's new-message icon reachable after setup.
 */
package cn.sylatec.idxyer.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.base.BaseTabActivity;

public class BbsTabActivity extends BaseTabActivity
{
	ImageView favBoardIcon, favPostIcon, boardListIcon;
	public void addFavBoardTab(TabHost tabHost){
    	View tabView = LayoutInflater.from(this).inflate(R.layout.bbs_tab_item, null);
    	TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
    	textView.setText("收藏板块");
    	favBoardIcon = (ImageView) tabView.findViewById(R.id.tab_newmessage_icon);
    	// Only this tab starts with its new-message icon visible; the other two hide theirs.
    	favBoardIcon.setVisibility(View.VISIBLE);
    	Intent favBoard = new Intent(this, BbsFavBoardListActivity.class);
    	// The tag "tab1" is the id TabHost passes to the change listener when this tab is
    	// selected.
    	tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tabView)
    			.setContent(favBoard));
    }
	
	public void addFavPostTab(TabHost tabHost){
    	View tabView = LayoutInflater.from(this).inflate(R.layout.bbs_tab_item, null);
    	TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
    	textView.setText("收藏帖");
    	favPostIcon = (ImageView) tabView.findViewById(R.id.tab_newmessage_icon);
    	favPostIcon.setVisibility(View.GONE);
    	Intent favBoard = new Intent(this, BbsFavPostListActivity.class);
    	tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tabView)
    			.setContent(favBoard));
    }
	
	public void addBoardListTab(TabHost tabHost){
    	View tabView = LayoutInflater.from(this).inflate(R.layout.bbs_tab_item, null);
    	TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
    	textView.setText("板块列表");
    	// The board-list tab also hides its divider image.
    	tabView.findViewById(R.id.tab_devider_iv).setVisibility(View.GONE);
    	boardListIcon = (ImageView) tabView.findViewById(R.id.tab_newmessage_icon);
    	boardListIcon.setVisibility(View.GONE);
    	Intent favBoard = new Intent(this, BbsBoardListActivity.class);
    	tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(tabView)
    			.setContent(favBoard));
    }
	
	public void setupTabListener(TabHost tabHost){
    	// TabChangeListener receives the tag of each newly selected tab.
    	tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_main_activity);
		titleBar.init(R.id.dxy_title_bar, "论坛", true);
		TabHost tabHost = getTabHost();
		addFavBoardTab(tabHost);
		addFavPostTab(tabHost);
		addBoardListTab(tabHost);
		this.setupTabListener(tabHost);
		tabHost.setCurrentTab(0);
		
	}
}
