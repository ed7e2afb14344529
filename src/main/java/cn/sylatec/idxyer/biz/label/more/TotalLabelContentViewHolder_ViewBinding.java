/*
 * Connects TotalLabelContentViewHolder's follow button, avatar, title and tip views to views found
 * by id in the row view, and clears them on unbind.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylatec.idxyer.R;

public class TotalLabelContentViewHolder_ViewBinding implements Unbinder {
  private TotalLabelContentViewHolder target;

  public TotalLabelContentViewHolder_ViewBinding(TotalLabelContentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class.
    target.mLabelFollowTv = Utils.findRequiredViewAsType(source, R.id.label_follow_tv, "field 'mLabelFollowTv'", TextView.class);
    target.mLabelAvterIv = Utils.findRequiredViewAsType(source, R.id.label_avter_iv, "field 'mLabelAvterIv'", ImageView.class);
    target.mLabelContentTitleTv = Utils.findRequiredViewAsType(source, R.id.label_content_title_tv, "field 'mLabelContentTitleTv'", TextView.class);
    target.mLabelTipTv = Utils.findRequiredViewAsType(source, R.id.label_tip_tv, "field 'mLabelTipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TotalLabelContentViewHolder target = this.target;
    // The target is nulled below, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the row's views from the holder.
    target.mLabelFollowTv = null;
    target.mLabelAvterIv = null;
    target.mLabelContentTitleTv = null;
    target.mLabelTipTv = null;
  }
}
