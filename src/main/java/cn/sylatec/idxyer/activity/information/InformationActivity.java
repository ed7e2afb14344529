/*
 * Shows a list of information items, either fetched by an InformationLoadTask when
 * IDxyerApplication.shouldLoadFromNetwork() is true and the network is available, or read from an
 * InformationCache otherwise. The load task reports back through loadListener, a callback built
 * with this activity, while row taps go to itemClickListener. Both listeners are created at field
 * initialization, so they exist before onCreate runs. When the network check fails, a network
 * error message is shown and no task is started.
 */
package cn.sylatec.idxyer.activity.information;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.ErrorType;
import cn.sylatec.idxyer.app.adapter.InformationAdapter;
import cn.sylatec.idxyer.app.data.InformationCache;
import cn.sylatec.idxyer.app.data.InformationLoadTask;
import cn.sylatec.idxyer.app.data.LoadCallback;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InformationActivity extends BaseActivity {
	
	List informationItems;
	InformationAdapter informationAdapter;
	
	ListView listView;
	
	ArrayList cachedUrls;
	ArrayList cachedTitles;
	
	InformationCache informationCache;
	LayoutInflater inflater;
	
	AdapterView.OnItemClickListener itemClickListener=new InformationItemClickListener(this);
	LoadCallback loadListener=new InformationLoadListener(this);
    
	@Override
	public void reload() {
		if (app.isNetworkAvailable()) {
			String path = context.getString(R.string.info);
			InformationLoadTask task = new InformationLoadTask(loadListener, app);
			task.execute(new String[] { path });
		}
		else
			AppUtils.showMessage(context,ErrorType.getErrorBody(ErrorType.NETWORK_ERROR.intValue()));
	}

	public void showPlaceholder() {
		titleBar.setText(2131165346, context.getString(R.string.information_flip_reminder));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.df_information_item);
		
		listView = (ListView) this.findViewById(R.id.infomation_list);
		
		cachedUrls = new ArrayList();
		cachedTitles = new ArrayList();
		
		titleBar.setup(2131165346, "导读", true);
		showPlaceholder();
		
		informationCache=new InformationCache();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (IDxyerApplication.shouldLoadFromNetwork()) {
			if (app.isNetworkAvailable()) {
				String path = context.getString(R.string.info);
				InformationLoadTask task = new InformationLoadTask(loadListener, app);
				task.execute(new String[] { path });
			}
			else
				AppUtils.showMessage(context,ErrorType.getErrorBody(ErrorType.NETWORK_ERROR.intValue()));
		}
		else {
			// The cached list is cast to LinkedList, so the cache must return that type or null. A
			// null result leaves the list view with no adapter.
			informationItems=(LinkedList)informationCache.getCachedList();
			if (informationItems != null) {
				informationAdapter = new InformationAdapter(context, informationItems, inflater);
				listView.setAdapter(informationAdapter);
			}
		}
		// The click listener is attached on every branch, including the ones where no adapter was
		// set.
		listView.setOnItemClickListener(itemClickListener);
	}
}
