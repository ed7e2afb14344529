/*
 * Binds the sub-fragment's loading, refresh and list views by id. The constructor looks up each
 * required view in the source and assigns it to the target's field. Butter Knife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls those
 * fields and drops the target.
 */
package cn.sylatec.idxyer.biz.post.academiccircle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylatec.idxyer.R;

public class AcademicCircleSubFragment_ViewBinding implements Unbinder {
  private AcademicCircleSubFragment target;

  public AcademicCircleSubFragment_ViewBinding(AcademicCircleSubFragment target, View source) {
    this.target = target;

    target.mTxtFollowUser = Utils.findRequiredViewAsType(source, R.id.txt_follow_user, "field 'mTxtFollowUser'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.academic_circle_rv, "field 'mRecycleView'", RecyclerView.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mLoadingImage'", ImageView.class);
    target.mRefresherLayout = Utils.findRequiredViewAsType(source, R.id.academic_circle_srl, "field 'mRefresherLayout'", SwipeRefreshLayout.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    AcademicCircleSubFragment target = this.target;
    // A second unbind finds the target already null and throws, so unbinding works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtFollowUser = null;
    target.mLlLoading = null;
    target.mRecycleView = null;
    target.mLoadingImage = null;
    target.mRefresherLayout = null;
    target.mTvLoading = null;
  }
}
