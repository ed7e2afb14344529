/*
 * Fills BbsEditPostActivity's fields from the fetched edit data. A reply that does not parse shows
 * a warning and closes the screen. Otherwise the parsed post is stored as postEdit and its subject
 * and body are shown. Whether postId equals rootId decides if the subject stays editable and where
 * the cursor goes.
 */
package cn.sylatec.idxyer.activity.forum;

import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.BbsPostEdit;
import cn.sylatec.idxyer.app.HtmlImageGetter;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ToastUtil;

class PostLoadCallback implements ResultCallback {
  final BbsEditPostActivity activity;

  PostLoadCallback(BbsEditPostActivity activity) {
    this.activity = activity;
  }

  public void failed(RequestError error) {
    ToastUtil.show(activity, error.getMessage());
  }

  public void success(String s) {
    activity.dismissProgress();
    // An empty reply leaves the form blank and postEdit unset.
    if (!TextUtils.isEmpty(s)) {
      BbsPostEdit edit = JsonUtils.fromJson(s, BbsPostEdit.class);
      if (edit == null) {
        ToastUtil.show(activity, R.string.toast_post_edit_warn);
        activity.finish();
      } else {
        activity.postEdit = edit;
        activity.subjectEdit.setText(edit.getSubject());
        String body = edit.getBody();
        if (!TextUtils.isEmpty(body)) {
          if ("HTML".equals(IDxyerApplication.getEditorType())) {
            // HTML bodies are rendered to styled text, with images loaded into bodyEdit through
            // HtmlImageGetter.
            Spannable spannable = (Spannable) Html.fromHtml(body, new HtmlImageGetter(activity.bodyEdit, activity), null);
            activity.bodyEdit.setText(spannable);
            // When editing a reply, the cursor goes to the end of the body so typing continues
            // there.
            if (activity.postId != activity.rootId) activity.bodyEdit.setSelection(spannable.length());
          } else {
            activity.bodyEdit.setText(body);
            if (activity.postId != activity.rootId) activity.bodyEdit.setSelection(body.length());
          }
        }
        // only the thread's first post has an editable subject
        if (activity.postId == activity.rootId) {
          activity.subjectEdit.setSelection(edit.getSubject().length());
        } else {
          activity.subjectEdit.setEnabled(false);
          activity.bodyEdit.requestFocus();
        }
      }
    }
  }
}
