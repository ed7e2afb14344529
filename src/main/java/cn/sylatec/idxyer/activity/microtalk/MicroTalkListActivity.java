/*
 * Shows micro talks of one status in a paged list, reusing the comment-and-ask list layout. The
 * status comes from the status extra and defaults to the not-started value when the extra is
 * absent. The MicroTalkAdapter starts with an empty list and is wrapped by a PagedTalkAdapter,
 * which is given this activity.
 */
package cn.sylatec.idxyer.activity.microtalk;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.MicroTalkAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;

public class MicroTalkListActivity extends BaseActivity {
	
	ListView talkListView;
	int status;
	/** paged list rendering */
	private PagedTalkAdapter pagedAdapter;
	PageBean pageBean;

	MicroTalkAdapter talkAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new TalkListItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_microtalk_comment_ask_list);
		talkListView = (ListView) findViewById(R.id.lv_namelistview);
		status=getIntent().getIntExtra("status",MicroTalkStatus.NOTSTART.getValue());
		pageBean = new PageBean(1, 1, 10);
		talkAdapter = new MicroTalkAdapter(activity, new ArrayList());
		pagedAdapter = new PagedTalkAdapter(this,context,talkAdapter);
		talkListView.setAdapter(pagedAdapter);
		talkListView.setOnItemClickListener(itemClickListener);
	}
}
