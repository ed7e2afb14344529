/*
 * Connects UserPublishFragment's three view fields to views in the given layout by id at
 * construction, and clears them again on unbind. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, and the field name appears in its message. unbind may run only
 * once per binding.
 */
package cn.sylatec.idxyer.user.biz.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sylatec.idxyer.R;

public class UserPublishFragment_ViewBinding implements Unbinder {
  private UserPublishFragment target;

  public UserPublishFragment_ViewBinding(UserPublishFragment target, View source) {
    this.target = target;

    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_discuss_list, "field 'mRecyclerList'", RecyclerView.class);
    target.mListShadow = Utils.findRequiredViewAsType(source, R.id.recycler_discuss_list_shadow, "field 'mListShadow'", ImageView.class);
    target.mNoContent = Utils.findRequiredViewAsType(source, R.id.user_publish_no_content_text, "field 'mNoContent'", TextView.class);
  }

  @Override
  public void unbind() {
    UserPublishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind finds null and throws
    // instead of touching the fragment again.
    this.target = null;

    target.mRecyclerList = null;
    target.mListShadow = null;
    target.mNoContent = null;
  }
}
