/*
 * Callback for each user-list request. A valid reply appends its items to the shared list, tells
 * the adapter which range was inserted, takes the reply's page info for the next scroll load and
 * clears the loading flag.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.idxyer.api.model.FollowItemList;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;

class SelectUserActivity$4 implements ResultCallback {
    final SelectUserActivity activity;

    SelectUserActivity$4(SelectUserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void success(String json) {
        FollowItemList list = JsonUtils.fromJson(json, FollowItemList.class);
        if (ResponseChecker.isValid(activity, list)) {
            activity.followItems.addAll(list.getItems());
            // The start position is count minus the new items, e.g. 10 items plus 5 new gives
            // 10.
            activity.adapter.notifyItemRangeInserted(activity.adapter.getItemCount() - list.getItems().size(), list.getItems().size());
            // The reply's page info replaces the locally advanced one, so the scroll listener
            // compares the server's current and total page numbers.
            activity.pageBean = list.getPageBean();
            activity.loading = false;
        }
    }

    @Override
    public void failed(RequestError error) {
        // A failed request only clears the loading flag, so a later scroll can start another load.
        activity.loading = false;
    }
}
