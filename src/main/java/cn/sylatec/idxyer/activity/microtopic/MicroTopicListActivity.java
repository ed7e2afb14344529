/*
 * Builds the micro-topic list screen. onCreate inflates the layout, finds the list view and sets
 * up paging state starting at page 1. It hands an empty item list to a ListDataAdapter, wraps that
 * in a MicroTopicListAdapter, and attaches the wrapper and a click listener to the list view. The
 * same list object stays in the items field, so code in this class can reach what the adapters
 * hold.
 */
package cn.sylatec.idxyer.activity.microtopic;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.adapter.ListDataAdapter;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MicroTopicListActivity extends BaseActivity {

    private ListView listView;
    private MicroTopicListAdapter listAdapter;
    private ListDataAdapter dataAdapter;

    PageBean pageBean; // 微话题分页信息。
    List items;

    /**
     * Created when the activity object is constructed, before onCreate runs, so it gets this
     * activity before any view exists.
     */
    AdapterView.OnItemClickListener itemClickListener = new MicroTopicItemClickListener(
        this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.microtopiclist);

        // **** Title Bar ****//
        titleBar.init(R.id.title_bar, "微话题", true);

        // This lookup must come after setContentView; before that the activity has no layout to
        // search.
        listView = (ListView) this.findViewById(R.id.mtlist);

        // -------------------init data begin--------------------//

        pageBean = new PageBean(1, 1, 10);

        items = new ArrayList();
        // The data adapter receives the very list held in items, along with the image loader from
        // the base activity.
        dataAdapter = new ListDataAdapter(items, imageLoader);
        listAdapter = new MicroTopicListAdapter(this, dataAdapter);

        // The list view shows the wrapper adapter, not the data adapter directly.
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

}
