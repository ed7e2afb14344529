/*
 * Shows private messages in a ListView through a MessageAdapter wrapped in MessagePagedAdapter,
 * with header buttons wired to header and footer click listeners. The static selectedPosition and
 * pendingUnreadMark let other code record which row was opened and request that it be updated.
 * onResume applies that change once and then clears the flag. reload rebuilds the list from
 * scratch with a new PageBean and an empty backing list.
 */
package cn.sylatec.idxyer.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.MessageApi;
import cn.sylatec.idxyer.api.model.MessageItem;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.MessageAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.LinkedList;

public class MessageListActivity extends BaseActivity 
{
	/**
	 * Static, so it is shared by every instance; -1 means no row is selected, and onResume skips
	 * that case.
	 */
	static int selectedPosition=-1;
	private static boolean pendingUnreadMark=false;
	
	private ListView messageListView;
	LinkedList messages;
	MessageAdapter messageAdapter;
	MessagePagedAdapter wrappedAdapter;
	
	PageBean pageBean;
	MessageApi messageApi;
		
	public static void setUnreadPending(boolean value) {
		pendingUnreadMark=value;
	}
	private void initHeaderButtons()
	{	
		MessageHeaderClickListener messageHeaderClickListener=new MessageHeaderClickListener(this);
		MessageFooterClickListener messageFooterClickListener=new MessageFooterClickListener(this);
		View headerView=this.findViewById(R.id.message_list_header);
		View headerReadButton=this.findViewById(R.id.btn_message_read);
		View headerEmptyButton=this.findViewById(R.id.btn_message_empty);
		headerReadButton.setOnClickListener(messageHeaderClickListener);
		headerEmptyButton.setOnClickListener(messageFooterClickListener);
		headerView.setVisibility(android.view.View.VISIBLE);
	}
	
	final void initList()
	{
		pageBean=new PageBean();
		messageListView = (ListView) findViewById(R.id.messages);
		messages=new LinkedList();
		messageAdapter = new MessageAdapter(MessageListActivity.this, messages);
	    wrappedAdapter = new MessagePagedAdapter(this, messageAdapter);
		messageListView.setAdapter(wrappedAdapter);
		MessageItemClickListener messageItemClickListener=new MessageItemClickListener(this);
		messageListView.setOnItemClickListener(messageItemClickListener);
	}
	
	@Override
	public void reload()
	{
		initList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.df_message_list);
		messageApi=new MessageApi(context);
		initHeaderButtons();		
		initList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The upper bound check skips a selectedPosition past the current items, for example 5
		// when only 3 are loaded. In that case the flag stays set for a later resume. When the
		// check passes, the item's unread value is set to 1 and the list is redrawn.
		if (selectedPosition>=0 && pendingUnreadMark && selectedPosition<messageAdapter.getItems().size()) {
			MessageItem item=(MessageItem)messageAdapter.getItems().get(selectedPosition);
			item.setUnread(1);
			messageAdapter.notifyDataSetChanged();
			pendingUnreadMark=false;
		}
	}
}
