/*
 * Connects TotalLabelTitleViewHolder's title text and selection indicator to views found by id in
 * the row view, and clears them on unbind.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylatec.idxyer.R;

public class TotalLabelTitleViewHolder_ViewBinding implements Unbinder {
  private TotalLabelTitleViewHolder target;

  public TotalLabelTitleViewHolder_ViewBinding(TotalLabelTitleViewHolder target, View source) {
    this.target = target;

    target.mLabelTitleTv = Utils.findRequiredViewAsType(source, R.id.label_title_tv, "field 'mLabelTitleTv'", TextView.class);
    // The indicator is looked up as a plain View; the title must be a TextView or the lookup
    // throws.
    target.mLabelSelect = Utils.findRequiredView(source, R.id.label_select, "field 'mLabelSelect'");
  }

  @Override
  public void unbind() {
    TotalLabelTitleViewHolder target = this.target;
    // The target is nulled below, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelTitleTv = null;
    target.mLabelSelect = null;
  }
}
