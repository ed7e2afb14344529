/*
 * Spinner selection handler that switches the search results between posts (position 0) and users
 * (position 1). It stores the position as the activity's tab index and logs an analytics event for
 * the tab. It then replaces the fragment container with a new results fragment that carries the
 * current query in its "query" argument.
 */
package cn.sylatec.idxyer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.activity.fragment.SearchPostFragment;
import cn.sylatec.idxyer.activity.fragment.SearchUserFragment;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.tracker.NotificationDisplayer;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class SearchActivity$1 implements AdapterView.OnItemSelectedListener {
    final SearchActivity activity;

    SearchActivity$1(SearchActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment;
        Bundle args = new Bundle();
        args.putString("query", activity.query);
        // Stored before the switch, so search() saves later queries with this tab as their type,
        // and setupSpinner reselects it when the spinner is rebuilt.
        activity.tabIndex = position;
        // Positions other than 0 and 1 only update tabIndex and leave the fragment unchanged.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(activity, "app_e_search_forum_post");
                Map<String, String> params = AnalyticsParams.eventParams(activity, "app_e_search_forum_post", "app_app_page_search_main");
                NotificationDisplayer.onEvent(activity, params);
                fragment = new SearchPostFragment();
                fragment.setArguments(args);
                // Each selection adds a back stack entry. commitAllowingStateLoss lets the swap go
                // through even after the activity's state has been saved.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, fragment, "fragment_post")
                        .addToBackStack("fragment_post")
                        .commitAllowingStateLoss();
                break;
            case 1:
                MobclickAgent.onEvent(activity, "app_e_search_user");
                Map<String, String> params2 = AnalyticsParams.eventParams(activity, "app_e_search_user", "app_page_search_main");
                NotificationDisplayer.onEvent(activity, params2);
                fragment = new SearchUserFragment();
                fragment.setArguments(args);
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, fragment, "fragment_person")
                        .addToBackStack("fragment_person")
                        .commitAllowingStateLoss();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
