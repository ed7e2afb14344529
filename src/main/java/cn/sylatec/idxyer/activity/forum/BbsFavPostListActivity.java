/*
 * Favorite-post list. initViews builds a fresh page state and post list, wraps a FavPostAdapter in
 * FavPostPagedAdapter on the pull-to-refresh list, and binds the refresh, click and long-click
 * listeners, which receive this activity. onReload calls initViews again, so every reload starts
 * from an empty list and a new PageBean. Loaded posts and delete results reach loadCallback and
 * deleteCallback.
 */
package cn.sylatec.idxyer.activity.forum;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.ApiClient;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.FavPostAdapter;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.core.base.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BbsFavPostListActivity extends BaseActivity
{

	PullToRefreshListView refreshListView;
	private ListView listView;
	List posts;
	PageBean pageBean;
	FavPostAdapter postAdapter;
	ApiClient forumApi;
	FavPostPagedAdapter wrappedAdapter;
	LoadCallback loadCallback = new FavPostLoadCallback(this);

	private AdapterView.OnItemClickListener itemClickListener = new FavPostItemClickListener(this);

	/**
	 * Starts at -1, which matches no list position.
	 */
	int selectedPosition = -1;

	private AdapterView.OnItemLongClickListener itemLongClickListener = new FavPostLongClickListener(this);

	LoadCallback deleteCallback = new FavPostDeleteCallback(this);

	private void initViews(){
		// A new PageBean and list on each call drop anything loaded before.
		pageBean = new PageBean();
		refreshListView = (PullToRefreshListView) findViewById(R.id.bbs_fav_post_list_pull_refresh_list);
		refreshListView.setOnRefreshListener(new FavPostRefreshListener(this));
		posts = new ArrayList();
		postAdapter = new FavPostAdapter(context, R.layout.bbs_fav_post_list_item, posts);
		listView = (ListView) refreshListView.getRefreshableView();
		wrappedAdapter = new FavPostPagedAdapter(this, postAdapter);
		listView.setAdapter(wrappedAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	@Override
	public void onReload()
	{
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_fav_post_list_activity);
		// forumApi is created before initViews, so it is set before any listener built there can
		// fire.
		forumApi = new ApiClient(context);
		initViews();
	}

	@Override
	protected void onResume()
	{
		// Does nothing beyond the base class; the list is not reloaded on resume.
		super.onResume();
	}

}
