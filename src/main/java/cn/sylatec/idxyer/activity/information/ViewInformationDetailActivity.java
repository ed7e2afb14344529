/*
 * Pages through information detail views with a ViewFlow, starting at the index passed in the
 * launching intent. onCreate must set the content view before setupViewFlow, because setupViewFlow
 * looks up the viewflow widget. readIntentExtras must run before setupViewFlow so that urls and
 * currentIndex are filled. Views are kept in the map returned by InformationCache, which is handed
 * to the flow adapter together with the cache itself.
 */
package cn.sylatec.idxyer.activity.information;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.app.adapter.InformationFlowAdapter;
import cn.sylatec.idxyer.app.data.InformationCache;
import cn.sylatec.core.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.taptwo.android.widget.ViewFlow;

public class ViewInformationDetailActivity extends BaseActivity
{	
	ArrayList urls;
	ArrayList titles;
	private String url;
	private String title;
	
	private int currentIndex;
	
	ViewFlow viewFlow;
	private InformationFlowAdapter flowAdapter;
	
	private InformationCache informationCache;
	private ProgressDialog progressDialog;
	private Map viewCache;
	
	private void readIntentExtras() {
		Intent intent=getIntent();
		title=intent.getStringExtra("title");
		url=intent.getStringExtra("url");
		urls=intent.getStringArrayListExtra("urls");
		titles=intent.getStringArrayListExtra("titles");
		// When the intent carries no url list, one-item url and title lists are built from the
		// single url and title extras, so the flow adapter never receives a null list.
		if (urls==null) {
			urls=new ArrayList();
			urls.add(url);
			titles=new ArrayList();
			titles.add(title);
		}
		currentIndex=intent.getIntExtra("currentIndex",0);
		ShareClickListener shareClickListener=new ShareClickListener(this);
		titleBar.setup(R.id.btn_otherview, context.getString(R.string.share), false);
		titleBar.setRightButton("分享",shareClickListener);
	}
	
	private void setupViewFlow()
	{
		informationCache=new InformationCache();
		// If the cache has no map, a new empty HashMap is used so the adapter always gets a map to
		// store views in.
		viewCache=informationCache.getCachedMap();
		if (viewCache==null)
			viewCache=new HashMap();
		viewFlow=(ViewFlow)findViewById(R.id.viewflow);
		flowAdapter=new InformationFlowAdapter(context,urls,viewCache,app,loader,informationCache);
		viewFlow.setAdapter(flowAdapter,currentIndex);
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.df_viewflow_frame);
		readIntentExtras();
		setupViewFlow();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
