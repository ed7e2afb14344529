package cn.sylatec.idxyer.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

import cn.sylatec.idxyer.api.model.PageBean;

/**
 * Loads the next page once the list is scrolled down to its last item.
 */
class SelectUserActivity$1 extends OnScrollListener {
    final SelectUserActivity activity;

    final LinearLayoutManager layoutManager;

    SelectUserActivity$1(SelectUserActivity activity1, LinearLayoutManager gridlayoutmanager) {
        super();
        activity = activity1;
        layoutManager = gridlayoutmanager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // load the next page once the last item is visible while scrolling down
        if (!activity.loading && lastVisibleItem >= totalItemCount - 1 && dy > 0) {
            // Stops once the current page reaches the total, e.g. current 3 of total 3 loads
            // nothing more.
            if (activity.pageBean.getCurrent() < activity.pageBean.getTotal()) {
                activity.loading = true;
                activity.pageBean = PageBean.getNextPageBean(activity.pageBean);
                // The next page comes from the last load's list: the search's keyword, or none
                // for the follow list.
                activity.loadUsers(activity.keyword);
            }
        }
    }
}
