/*
 * Favorite-board list. Each time the screen comes forward, onResume decides what to load. With no
 * user logged in, it fetches all boards through BoardLoadTask; when a user is logged in and a
 * refresh is due, it fetches favorites through FavBoardLoadTask. Loaded data reaches the
 * LoadCallback fields, which receive this instance, and the list adapter shares boardList.
 * showBoardDialog builds a board picker from dialogBoards and needs inflater, which onCreate sets
 * before initViews.
 */
package cn.sylatec.idxyer.activity.forum;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.ApiClient;
import cn.sylatec.idxyer.app.AccountHelper;
import cn.sylatec.idxyer.app.adapter.BoardDialogAdapter;
import cn.sylatec.idxyer.app.adapter.FavBoardAdapter;
import cn.sylatec.idxyer.app.task.BoardLoadTask;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public class BbsFavBoardListActivity extends BaseActivity
{

	ApiClient forumApi;
	LayoutInflater inflater;
	AlertDialog boardDialog;
	/**
	 * Set to false before each BoardLoadTask starts.
	 */
	boolean isRefreshing;
	boolean isLoaded;
	FavBoardAdapter boardAdapter;
	BoardDialogAdapter dialogAdapter;
	List boardList;
	List favoriteBoards;
	List dialogBoards;
	ListView favoriteListView;
	ListView dialogListView;
	TextView actionTextView;
	Button backButton;
	private View dialogView;
	private TextView sortTextView;
	/**
	 * Static, so every instance shares it; setting it to true forces a favorites reload on the
	 * next onResume while a user is logged in.
	 */
	public static boolean needRefresh = true;

	private AdapterView.OnItemClickListener itemClickListener = new FavBoardItemClickListener(this);

	/**
	 * Starts at -1, which matches no list position.
	 */
	int selectedPosition = -1;

	private AdapterView.OnItemLongClickListener itemLongClickListener = new FavBoardLongClickListener(this);

	private View.OnClickListener clickListener = new EditClickListener(this);

	final void showBoardDialog()
	{
		// Each call inflates a fresh view and builds a new dialog, replacing the one held in
		// boardDialog.
		dialogView = inflater.inflate(R.layout.bbs_board_dialog, null);
		backButton = (Button) dialogView.findViewById(R.id.dialog_back_button);
		backButton.setOnClickListener(dialogClickListener);
		backButton.setText("返回上级");
		dialogListView = (ListView) dialogView.findViewById(R.id.expandableListView1);
		dialogAdapter = new BoardDialogAdapter(dialogBoards, inflater);
		dialogListView.setAdapter(dialogAdapter);
		// The dialog uses getParent() as its context, which is the hosting tab activity when this
		// screen runs inside BbsTabActivity.
		boardDialog = new AlertDialog.Builder(getParent())
				.setTitle("选择板块").setView(dialogView).create();
		boardDialog.show();
		dialogListView.setOnItemClickListener(dialogItemListener);
	}

	private View.OnClickListener dialogClickListener = new DialogBackClickListener(this);

	private AdapterView.OnItemClickListener dialogItemListener = new DialogItemClickListener(this);

	LoadCallback boardsCallback = new FavBoardsCallback(this);

	LoadCallback dialogCallback = new BoardDialogCallback(this);

	LoadCallback followCallback = new FollowBoardCallback(this);

	LoadCallback unfollowCallback = new UnfollowBoardCallback(this);

	@Override
	public void onReload()
	{
		isRefreshing = false;
		// Reloads the full board list, the same load onResume uses when no user is logged in.
		new BoardLoadTask(forumApi, boardsCallback, appHelper).execute();
	}

	private void initViews()
	{
		//Init the favorite boards.
		boardList = new LinkedList();
		favoriteListView = (ListView) findViewById(R.id.favorite_board_list);
		
		boardAdapter = new FavBoardAdapter(context, R.layout.bbs_board_list_item, boardList);
		favoriteListView.setAdapter(boardAdapter);
		favoriteListView.setOnItemClickListener(itemClickListener);
		favoriteListView.setOnItemLongClickListener(itemLongClickListener);

		//Init the titlebar text view.
		actionTextView = (TextView) findViewById(R.id.common_right_button);
		actionTextView.setOnClickListener(clickListener);
		sortTextView = (TextView) findViewById(R.id.common_left_button);
		sortTextView.setOnClickListener(new SortClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_fav_board_list_activity);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		forumApi = new ApiClient(context);
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(!AccountHelper.isLoggedIn()){
			isRefreshing = false;
			new BoardLoadTask(forumApi, boardsCallback, appHelper).execute();
		}
		else{
			// initViews in onCreate creates boardList before onResume runs. An empty list also
			// triggers a reload, even when needRefresh is false.
			if (needRefresh || boardList == null || boardList.size() <= 0)
			{
				new FavBoardLoadTask(
						BbsFavBoardListActivity.this)
						.execute();
				// The flag is cleared right after the task starts, not when it finishes, so a
				// failed load is retried only while the list is still empty.
				needRefresh=false;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only the most recent dialog is dismissed, since boardDialog holds just the last one
		// built.
		if (boardDialog != null)
		{
			boardDialog.dismiss();
		}
	}


}
