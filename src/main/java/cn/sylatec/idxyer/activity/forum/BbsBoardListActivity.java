/*
 * Forum board browser. onCreate creates the ApiClient first, because initViews passes it to a
 * BoardLoadTask that it starts at once. The expandable list begins with an empty adapter, and the
 * loaded boards reach boardCallback. Group clicks, child clicks and long clicks are handled by
 * listener classes that receive this activity.
 */
package cn.sylatec.idxyer.activity.forum;

import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.ApiClient;
import cn.sylatec.idxyer.app.adapter.BoardAdapter;
import cn.sylatec.idxyer.app.task.BoardLoadTask;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;

public class BbsBoardListActivity extends BaseActivity
{
	ApiClient forumApi;
	ExpandableListView boardListView;
	BoardAdapter boardAdapter;
	LoadCallback boardCallback = new BoardListLoadCallback(this);
	
	LoadCallback forumCallback = new ForumLoadCallback(this);
	
	LoadCallback favCallback = new BoardCollectCallback(this);
	
	private void initViews(){
		boardListView = (ExpandableListView) findViewById(R.id.board_list);
		boardListView.setOnGroupClickListener(new BoardGroupClickListener(this));
		boardListView.setOnChildClickListener(new BoardChildClickListener(this));
		boardListView.setOnItemLongClickListener(new BoardLongClickListener(this));
		ArrayList boardList = new ArrayList();
		boardAdapter = new BoardAdapter(context,R.layout.bbs_board_list_item, boardList);
		boardListView.setAdapter(boardAdapter);
		// Nothing is shown until boardCallback receives the result of this background load.
		new BoardLoadTask(forumApi,boardCallback,appHelper).execute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_board_list_activity);
		forumApi = new ApiClient(context);
		initViews();
	}


}
