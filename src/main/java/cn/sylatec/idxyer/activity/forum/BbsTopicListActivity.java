/*
 * Shows one page of a forum board's topic list with first, previous, next and jump-to-page
 * navigation, and opens the post list for a tapped topic. The board and list type come from the
 * launching Intent; onCreate builds the API client, then initViews binds listeners and starts the
 * first PageLoadTask. Every load disables navigation through setPageControlsEnabled(false), and
 * pageCallback re-enables it, fills the adapter and preloads the following page. The single shared
 * pageBean holds the current page and the total, and every handler reads or changes it. Pages that
 * BbsApi.getTopicList already returns synchronously are shown at once instead of being loaded
 * again.
 */
package cn.sylatec.idxyer.activity.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.ApiClient;
import cn.sylatec.idxyer.api.BbsApi;
import cn.sylatec.idxyer.api.model.BbsBoard;
import cn.sylatec.idxyer.api.model.BbsTopicItem;
import cn.sylatec.idxyer.api.model.PageBean;
import exception.ApiException;
import cn.sylatec.idxyer.app.adapter.PageSelectAdapter;
import cn.sylatec.idxyer.app.adapter.TopicListAdapter;
import cn.sylatec.idxyer.app.task.LoadCallback;
import cn.sylatec.idxyer.app.task.PageLoadTask;
import cn.sylatec.idxyer.util.AppUtils;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 帖子列表页
public class BbsTopicListActivity extends BaseActivity {
	// 布局加载器
	private LayoutInflater layoutInflater;
	/**
	 * 帖子列表类型，可能的值包括：
	 * 	BbsTopicItem.getTopicCommon(),
		BbsTopicItem.getTopicHot(),
		BbsTopicItem.getTopicTop()
	 */
	int topicType;
	// 空帖时显示文字
	String emptyMessage;
	// 板块
	BbsBoard board;
	// 帖子接口
	ApiClient bbsApi;
	// 帖子列表ListView
	ListView topicListView;
	// 帖子列表Adapter
	TopicListAdapter topicAdapter;

	// 分页数据
	PageBean pageBean;

	// 分页控件
	private TextView firstPageButton;
	private TextView prevPageButton;
	private TextView nextPageButton;
	// 跳页按钮，显示当前页码和总页数
	TextView pageJumpButton;

	// 跳页提示框
	AlertDialog pageDialog;
	// 跳页提示框中的页码输入框
	EditText pageInput;
	// 跳页提示框中的页码列表
	private ListView pageListView;

	// 是否允许导航（分页导航，点击帖子进入查看...）
	private boolean navigationEnabled = true;

	// 读取Intent中的信息
	private void readIntent() {
		Intent intent = getIntent();
		// Type defaults to the common list when the extra is absent; only the top and hot types
		// set an empty message, so for the common type emptyMessage stays null.
		topicType = intent.getIntExtra("type", BbsTopicItem.getTopicCommon());
		if(topicType == BbsTopicItem.getTopicTop()) {
			emptyMessage = "暂无置顶帖";
		} else if(topicType == BbsTopicItem.getTopicHot()) {
			emptyMessage = "暂无精华帖";
		}
		board = (BbsBoard) intent.getSerializableExtra("board");
	}

	// 初始化控件，显示数据
	private void initViews() {
		firstPageButton = (TextView) findViewById(R.id.bbs_topic_list_first_page_button);
		prevPageButton = (TextView) findViewById(R.id.bbs_topic_list_prev_page_button);
		nextPageButton = (TextView) findViewById(R.id.bbs_topic_list_next_page_button);
		pageJumpButton = (TextView) findViewById(R.id.bbs_topic_list_page_jump_button);

		topicListView = (ListView) findViewById(R.id.bbs_topic_list_view);
		
		// Listeners read pageBean only when clicked, so binding them before pageBean is created
		// below is fine.
		bindListeners();

		// 初始化分页数据
		pageBean = new PageBean();
		// 初始化Adapter，将Adapter绑定到视图上
		List topicList = new ArrayList();
		topicAdapter = new TopicListAdapter(context, R.layout.item_bbs_topic, topicList);
		topicListView.setAdapter(topicAdapter);
		
		// 加载数据
		setPageControlsEnabled(false);
		// Navigation stays disabled until pageCallback runs, so taps during the first load only
		// show the "loading" toast.
		new PageLoadTask(topicType, board.getId(), bbsApi, pageCallback, loadingListener)
			.execute(pageBean);
	}

	// 分页加载回调
	LoadCallback pageCallback = new LoadCallback() {
		@SuppressWarnings("unchecked")
		public void onLoadFinished(Object result) {
			// Controls are re-enabled before the result is checked, so after a failed load the
			// user can still retry through refresh or the page buttons.
			setPageControlsEnabled(true);
			// A null result means the load failed: the list is emptied and the method returns
			// before onPageChanged and before any preload.
			if(result == null) {
				topicAdapter.clear();
				topicAdapter.notifyDataSetChanged();
				Toast toast = Toast.makeText(context, 
					"加载出错，请重试", Toast.LENGTH_LONG);
				toast.show();
				return;
			} else {
				List topicList = (List) result;
				topicAdapter.setList(topicList);
				topicAdapter.notifyDataSetChanged();

				// 滚回列表顶端
				topicListView.setSelection(0);

				// 更新分页信息显示
				if(pageBean != null)
					pageJumpButton.setText("跳转\n(" + pageBean.getCurrent() + " / "
						+ pageBean.getTotal() + ")");
			}

			onPageChanged();

			// If the next page cannot yet be read synchronously, it is fetched in the background
			// with nextPageCallback, which neither touches the adapter nor re-enables controls.
			if(!isPageAvailable(PageBean.getNextPageBean(pageBean))) {
				new PageLoadTask(topicType, board.getId(), bbsApi, nextPageCallback, loadingListener)
					.execute(PageBean.getNextPageBean(pageBean));
			}
		}
	};

	// 预加载下一页回调
	LoadCallback nextPageCallback = new LoadCallback() {
		@SuppressWarnings("unchecked")
		public void onLoadFinished(Object result) {
			onPageChanged();
		}
	};

	// 显示当前页：数据已可获取时直接显示并预加载下一页，否则加载当前页
	private void showPage(PageBean bean) {
		// Works on the shared pageBean field; every caller passes that same object. The fast path
		// applies only when getTopicList returns a list without throwing.
		if(isPageAvailable(pageBean)) {
			try {
				List topicList = ((BbsApi) bbsApi).getTopicList(topicType, board.getId(), pageBean);
				if(topicList != null) {
					topicAdapter.setList(topicList);
					topicAdapter.notifyDataSetChanged();
					topicListView.setSelection(0);
					pageJumpButton.setText("跳转\n(" + pageBean.getCurrent() + " / "
						+ pageBean.getTotal() + ")");
					onPageChanged();
					if(!isPageAvailable(PageBean.getNextPageBean(pageBean))) {
						new PageLoadTask(topicType, board.getId(), bbsApi, nextPageCallback, loadingListener)
							.execute(PageBean.getNextPageBean(pageBean));
					}
					return;
				}
			} catch(ApiException e) {
				e.printStackTrace();
			}
		}
		// Falls through to here when the page is not available, getTopicList returns null or it
		// throws; navigation is disabled until pageCallback finishes the async load.
		setPageControlsEnabled(false);
		new PageLoadTask(topicType, board.getId(), bbsApi, pageCallback, loadingListener)
			.execute(pageBean);
	}

	final void onPageChanged() {
	}

	// 检测某页数据是否已可获取
	private boolean isPageAvailable(PageBean s_pageBean) {
		// Returns true only when the client is a BbsApi and getTopicList returns a non-null list
		// for that page without throwing; any ApiException counts as not available.
		try {
			if (bbsApi instanceof BbsApi &&
					((BbsApi) bbsApi).getTopicList(topicType, board.getId(), s_pageBean) != null)
				return true;
		} catch(ApiException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 设置分页控件的可用状态
	private void setPageControlsEnabled(boolean enabled) {
		prevPageButton.setClickable(enabled);
		nextPageButton.setClickable(enabled);
		firstPageButton.setClickable(enabled);
		pageJumpButton.setClickable(enabled);

		// The flag is what the click handlers check; while it is false, taps show a "loading"
		// toast instead of navigating.
		navigationEnabled = enabled;
	}

	private void bindListeners() {
		firstPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!navigationEnabled) {
					AppUtils.showToast(context, "正在加载数据，请稍候");
				} else {
					pageBean.setCurrent(1);
					showPage(pageBean);
				}
			}
		});
		prevPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!navigationEnabled) {
					AppUtils.showToast(context, "正在加载数据，请稍候");
				} else if(pageBean.getCurrent() > 1) {
					pageBean.setCurrent(pageBean.getCurrent() - 1);
					showPage(pageBean);
				}
			}
		});
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!navigationEnabled) {
					AppUtils.showToast(context, "正在加载数据，请稍候");
				} else if(pageBean.getCurrent() < pageBean.getTotal()) {
					pageBean = PageBean.getNextPageBean(pageBean);
					showPage(pageBean);
				}
			}
		});
		
		// The tapped row's BbsTopicItem is passed as the "item" extra to BbsTopicPostListActivity.
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(!navigationEnabled) {
					AppUtils.showToast(context, "正在加载数据，请稍候");
				} else {
					Intent intent = new Intent();
					intent.putExtra("item", (BbsTopicItem) parent.getItemAtPosition(position));
					intent.setClass(context, BbsTopicPostListActivity.class);
					startActivity(intent);
				}
			}
		});
	
		// The jump dialog has no navigationEnabled check of its own; showPage does not
		// check navigationEnabled.
		pageJumpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPageDialog();
			}
		});
	}
	
	// 页码选择的确定按钮点击事件，跳转到输入框中输入的页码
	private View.OnClickListener pageConfirmListener = new View.OnClickListener() {
		public void onClick(View v) {
			String input = pageInput.getText().toString();

			// An empty input reloads the current page; non-numeric or out-of-range text is rejected.
			if(!(input == null || "".equals(input))) {
				int page;
				try {
					page = Integer.parseInt(input);
				} catch(NumberFormatException e) {
					page = -1;
				}
				// Non-numeric text is mapped to -1 so it fails the same range check; with a total
				// of 5, "0", "6" and "abc" are rejected and the dialog stays open, while "3" sets
				// page 3.
				if(page < 1 || page > pageBean.getTotal()) {
					AppUtils.showToast(context, "请输入有效页码");
					return;
				}
				pageBean.setCurrent(page);
			}
			showPage(pageBean);

			pageDialog.dismiss();
		}
	};

	// 页码选择列表项点击事件
	private AdapterView.OnItemClickListener pageItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row's text is parsed as the page number to open.
			pageBean.setCurrent(Integer.parseInt(((TextView) view).getText().toString()));
			showPage(pageBean);
			pageDialog.dismiss();
		}
	};

	// 显示页码选择对话框
	final void showPageDialog() {
		View layout = layoutInflater.inflate(R.layout.layout_page_dialog, null);
		pageInput = (EditText) layout.findViewById(R.id.bbs_topic_list_page_input);
		Button pageConfirmButton = (Button) layout.findViewById(R.id.bbs_topic_list_page_confirm);
		pageListView = (ListView) layout.findViewById(R.id.bbs_topic_list_all_pages_list_view);

		PageSelectAdapter pageSelectAdapter = 
			new PageSelectAdapter(pageBean.getTotal(), layoutInflater);
		pageListView.setAdapter(pageSelectAdapter);
		pageListView.setSelection(pageBean.getCurrent() - 1);
		// The dialog is built on the parent activity from getParent().
		pageDialog = new AlertDialog.Builder(getParent())
		.setTitle("选择页码").setView(layout).create();

		pageDialog.show();
		// Listeners are attached after show; both dismiss the dialog only after showPage has been
		// started.
		pageConfirmButton.setOnClickListener(pageConfirmListener);
		pageListView.setOnItemClickListener(pageItemClickListener);
	}

	@Override
	public void reloadData() {
		if(!navigationEnabled) {
			AppUtils.showToast(context, "正在加载数据，请稍候");
		} else {
			setPageControlsEnabled(false);
			new PageLoadTask(topicType, board.getId(), bbsApi, pageCallback, loadingListener)
				.execute(pageBean);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return resets to page 1 and reloads through pageCallback.
		if(resultCode == RESULT_OK) {
			// 返回成功时从第1页刷新列表
			pageBean.setCurrent(1);
			setPageControlsEnabled(false);
			new PageLoadTask(topicType, board.getId(), bbsApi, pageCallback, loadingListener)
			.execute(pageBean);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_topic_list);

		layoutInflater = (LayoutInflater) 
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A BbsApi is created here, so the instanceof check in isPageAvailable passes for this
		// activity.
		bbsApi = new BbsApi(context);

		// readIntent must run before initViews, because the first load needs topicType and board.
		readIntent();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The title bar's refresh button is set up again on every resume with the same rule:
		// refused while loading, otherwise reload the current page.
		View.OnClickListener refreshListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(!navigationEnabled) {
					AppUtils.showToast(context, "正在加载数据，请稍候");
				} else {
					setPageControlsEnabled(false);
					new PageLoadTask(topicType, board.getId(), bbsApi, pageCallback, loadingListener)
						.execute(pageBean);
				}
			}
		};
		titleBar.setRightButton(activity.getParent(), "刷新", refreshListener);
	}
}
