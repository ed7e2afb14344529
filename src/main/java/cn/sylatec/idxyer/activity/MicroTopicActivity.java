/*
 * Topic list screen. onCreate binds the layout; initViews reads the "keyword" and "encoderStr"
 * extras and calls initData; initTitleBar adds a right-hand button tied to TopicJoinClickListener.
 * initData is also the reload path: it rebuilds the page state, model and list, wraps a new
 * TopicAdapter in TopicPagedAdapter, and triggers the pull-to-refresh spinner so loading starts.
 */
package cn.sylatec.idxyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.MicroTopic;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.TopicAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MicroTopicActivity extends BaseActivity {

	private ListView listView;
	private PullToRefreshListView refreshListView;
	TopicAdapter adapter;
	MicroTopic microTopic;
	PageBean pageBean;
	List topics;
	private TopicPagedAdapter pagedAdapter;
	String keyword;
	String encoder;

	private View.OnClickListener clickListener = new TopicJoinClickListener(this);

	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.topic_list);
		refreshListView.setOnRefreshListener(new TopicRefreshListener(this));
		listView = (ListView) refreshListView.getRefreshableView();

		// The extras are read before initData, which starts the first refresh.
		keyword = getIntent().getStringExtra("keyword");
		encoder = getIntent().getStringExtra("encoderStr");
		initData();

		// itemClickListener is declared further down, but field initializers run when the object
		// is built, so it is already set here.
		listView.setOnItemClickListener(this.itemClickListener);

	}

	final void initData() {
		// Each call discards earlier results, so a reload starts from a fresh page state and an
		// empty list.
		pageBean = new PageBean(1, 1, 10);
		microTopic = new MicroTopic();
		topics = new ArrayList();
		adapter = new TopicAdapter(this, microTopic, topics);
		pagedAdapter = new TopicPagedAdapter(this, context, this.adapter);
		listView.setAdapter(pagedAdapter);

		refreshListView.setRefreshing();
	}

	/*
	 * Reloads the list whenever a started activity returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, including a cancelled result.
		this.initData();
	}

	private AdapterView.OnItemClickListener itemClickListener = new TopicItemClickListener(this);

	private void initTitleBar() {
		this.titleBar.init(R.id.soap_title_bar, "微话题", false);
		this.titleBar.setRightButton("参与", clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_topic_activity);
		this.initViews();
		this.initTitleBar();
	}
}
