/*
 * Applies the favorites response to BbsFavoriteActivity. Both outcomes clear isLoading and stop
 * the refresh spinner, and a failure shows the error text. A checked, non-empty page is appended
 * or replaces the adapter's items, depending on isLoadingMore.
 */
package cn.sylatec.idxyer.activity.forum;

import java.util.List;

import cn.sylatec.idxyer.api.model.BbsFavPost;
import cn.sylatec.idxyer.api.model.BbsFavPostList;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;

class FavoriteListCallback implements ResultCallback {
  final BbsFavoriteActivity activity;

  FavoriteListCallback(BbsFavoriteActivity activity) {
    this.activity = activity;
  }

  public void failed(RequestError error) {
    activity.isLoading = false;
    activity.refreshLayout.setRefreshing(false);
    ToastUtil.show(activity, error.getMessage());
  }

  public void success(String s) {
    activity.isLoading = false;
    BbsFavPostList postList = JsonUtils.fromJson(s, BbsFavPostList.class);
    if ((ResponseChecker.check(activity, postList)) && 
      (postList.getItems() != null)) {
      List<BbsFavPost> items = postList.getItems();
      // An empty page changes neither the list nor pageBean, so the empty view keeps its current
      // state.
      if (items.size() > 0) {
        activity.emptyView.setVisibility(8);
        activity.recyclerView.setVisibility(0);
        if (activity.isLoadingMore) activity.adapter.append(items); else activity.adapter.replace(items);
        activity.adapter.notifyDataSetChanged();
        // pageBean is taken from the server reply, so the next loadNextPage builds on it.
        activity.pageBean = postList.getPageBean();
      }
    }

    activity.refreshLayout.setRefreshing(false);
  }
}
