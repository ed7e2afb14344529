/*
 * Receives FollowListPresenter's results: replaced or appended pages of follow items, the outcome
 * of follow toggles, and errors from loading further pages.
 */
package cn.sylatec.idxyer.user.biz.fans;

import cn.sylatec.idxyer.model.FollowItem;
import app.error.ApiError;
import view.AppView;

import java.util.List;

public interface FollowListView extends AppView {
    void showFirstPage(List<FollowItem> items);
    void showNextPage(List<FollowItem> items);
    void onFollowSuccess();
    void onFollowFailed();
    void onUnfollowSuccess();
    void onUnfollowFailed();
    void showLoadError(ApiError error);
}
