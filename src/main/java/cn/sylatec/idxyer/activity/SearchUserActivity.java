/*
 * User search screen with two roles. When started or re-delivered with ACTION_SEARCH, it returns
 * the query as the "atusername" extra with RESULT_OK and finishes. Otherwise it shows users in
 * "following" mode through a FollowPagedAdapter. onCreate creates userApi before either step,
 * because initViews passes it to the paged adapter.
 */
package cn.sylatec.idxyer.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.UserSearchApi;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.UserAdapter;
import cn.sylatec.idxyer.app.adapter.paged.FollowPagedAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity
{
	List users;
	private ListView listView;
	private PageBean pageBean;
	private UserAdapter adapter;
	private FollowPagedAdapter pagedAdapter;
	private String query;
	private UserSearchApi userApi;
	
	View.OnClickListener clickListener = new SearchClickListener(this);
	
	/**
	 * Reads the query from a search intent and returns it as the result.
	 * @param intent
	 */
	private void handleIntent(Intent intent){
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	query = intent.getStringExtra(SearchManager.QUERY);
	        // When the SearchManager.QUERY extra is absent, the intent's data string is used,
	        // which may itself be null.
	        if(query == null){
	        	query = intent.getDataString();
	        }
	        Intent result = new Intent();
	        result.putExtra("atusername", query);
	        activity.setResult(RESULT_OK, result);
	        // finish does not stop onCreate, so initViews still runs after this method returns.
	        activity.finish();
        }
	}
	
	AdapterView.OnItemClickListener itemClickListener = new UserItemClickListener(this);
	
	private void initViews(){
		titleBar.init(R.id.search_user_title_bar, "用户", false);
		titleBar.setRightButton("搜索", clickListener);
		Long userId = IDxyerApplication.getCurrentUserId();
		pageBean = new PageBean();
		listView = (ListView) findViewById(R.id.user_list);
		users = new ArrayList();
		adapter = new UserAdapter(context,"following", users, R.layout.search_item);
        listView.setAdapter(adapter);
		pagedAdapter = new FollowPagedAdapter(context, userApi,
				users, userId, "following", pageBean, adapter);
		// The paged adapter wraps the same users list and UserAdapter, and replaces the plain
		// adapter set just above as the list's adapter.
		listView.setAdapter(pagedAdapter);
		listView.setOnItemClickListener(this.itemClickListener);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.search_user_activity);
		userApi = new UserSearchApi(context);
		handleIntent(getIntent());
		initViews();
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent makes later getIntent calls see this intent instead of the one that first
		// started the activity.
		setIntent(intent);
		handleIntent(intent);
	}
    
    
}
