/*
 * Connects TotalLabelActivity's three view fields to views found by id in a source view, and
 * clears those fields again on unbind.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylatec.idxyer.R;

public class TotalLabelActivity_ViewBinding implements Unbinder {
  private TotalLabelActivity target;

  public TotalLabelActivity_ViewBinding(TotalLabelActivity target, View source) {
    this.target = target;

    // The findRequired lookups throw when the id is absent from the layout, rather than leaving a
    // field null.
    target.mLabelLine = Utils.findRequiredView(source, R.id.label_line, "field 'mLabelLine'");
    target.labelTitleRecycle = Utils.findRequiredViewAsType(source, R.id.label_title_recycle, "field 'labelTitleRecycle'", RecyclerView.class);
    target.labelContentRecycle = Utils.findRequiredViewAsType(source, R.id.label_content_recycle, "field 'labelContentRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TotalLabelActivity target = this.target;
    // target is nulled below, so a second unbind call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelLine = null;
    target.labelTitleRecycle = null;
    target.labelContentRecycle = null;
  }
}
