/*
 * Shows notices in a ListView through a NoticeAdapter wrapped in NoticePagedAdapter, over a
 * backing list that starts empty. initViews creates a new PageBean, finds the list view and then
 * builds the adapters. reload calls initViews again, so it drops the old items and the paging
 * state.
 */
package cn.sylatec.idxyer.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.MessageApi;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.NoticeAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.LinkedList;

public class NoticeListActivity extends BaseActivity 
{
	private ListView noticeListView;
	private NoticeAdapter noticeAdapter;
	LinkedList notices;
	MessageApi noticeApi;
	PageBean pageBean;
    

    private void initViews()
    {
    	pageBean=new PageBean();
    	noticeListView=(ListView)this.findViewById(R.id.messages);
    	initAdapter();		
    }
    
    /**
     * Must run after noticeListView has been found, because it sets the adapter on that view.
     */
    private void initAdapter()
    {
    	notices=new LinkedList();
		noticeAdapter=new NoticeAdapter(this,R.layout.df_notice_list,notices);
		NoticePagedAdapter pagedAdapter=new NoticePagedAdapter(this,noticeAdapter);
		noticeListView.setAdapter(pagedAdapter);
    }
	
	@Override
	public void reload()
	{
		initViews();
	}	
	
	@Override	
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.df_message_list);
		noticeApi=new MessageApi(context);
		initViews();
	}
}
