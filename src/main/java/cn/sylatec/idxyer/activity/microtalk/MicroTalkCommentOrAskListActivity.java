/*
 * Lists the comments, the questions or the question-and-answer pairs of one micro talk, chosen by
 * the TalkListType passed under the tag extra. The talk arrives as a serializable extra and
 * supplies the initial title. Each branch sets the title text and the empty-list text, then wraps
 * a CommentAdapter or an AnswerAdapter in a TalkListAdapter, which is bound to the list view after
 * the branches.
 */
package cn.sylatec.idxyer.activity.microtalk;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.MicroTalk;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.AnswerAdapter;
import cn.sylatec.idxyer.app.adapter.CommentAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.LinkedList;

public class MicroTalkCommentOrAskListActivity extends BaseActivity {

	private TalkListAdapter talkAdapter;
	ListView talkListView;
	PageBean pageBean;
	
	CommentAdapter commentAdapter;
	AnswerAdapter answerAdapter;
	
	MicroTalk microTalk;
	TalkListType listType;
	String emptyText;
	
	
	/**
	 * 条目点击监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new TalkItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_microtalk_comment_ask_list);
		microTalk = (MicroTalk) getIntent().getSerializableExtra("microTalk");
		listType = (TalkListType) getIntent().getSerializableExtra("tag");
		
		titleBar.setup(2131165388, microTalk.subject,false);
		
		talkListView = (ListView) findViewById(R.id.lv_namelistview);
		
		// Comment and question lists both use a CommentAdapter and differ only in title and empty
		// text. If listType matches none of the three values, talkAdapter stays null and the list
		// view is given no adapter.
		if (listType == TalkListType.COMMENT_LIST) {
			titleBar.setText(2131165388, "评论");
			emptyText = "该访谈没有评论";
			commentAdapter = new CommentAdapter(activity, new LinkedList<>());
			talkAdapter = new TalkListAdapter(MicroTalkCommentOrAskListActivity.this, context, commentAdapter);
		} else if (listType == TalkListType.ASK_LIST) {
			titleBar.setText(2131165388, "问题");
			emptyText = "该访谈没有用户提出问题";
			commentAdapter = new CommentAdapter(activity, new LinkedList<>());
			talkAdapter = new TalkListAdapter(MicroTalkCommentOrAskListActivity.this, context, commentAdapter);
		} else if(listType == TalkListType.ASK_ANSWER_LIST){
			// Only the answer list removes row dividers, clearing both the divider drawable and
			// its height.
			talkListView.setDivider(null);
			talkListView.setDividerHeight(0);
			emptyText = "该访谈没有问答";
			titleBar.setText(2131165388, "问答");
			answerAdapter = new AnswerAdapter(activity, new LinkedList<>());
			talkAdapter = new TalkListAdapter(MicroTalkCommentOrAskListActivity.this, context, answerAdapter);
		}
		
		
		pageBean = new PageBean(1, 1, 10);
		talkListView.setAdapter(talkAdapter);
		talkListView.setOnItemClickListener(itemClickListener);
	}



}
