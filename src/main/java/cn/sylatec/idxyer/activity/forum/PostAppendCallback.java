/*
 * Receives the image upload result for BbsEditPostActivity, appends it to the post body and
 * submits the edited post. On failure it shows the error and submits nothing.
 */
package cn.sylatec.idxyer.activity.forum;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.ToastUtil;

class PostAppendCallback implements ResultCallback {
  final BbsEditPostActivity activity;

  PostAppendCallback(BbsEditPostActivity activity) {
    this.activity = activity;
  }

  public void failed(RequestError error) {
    ToastUtil.show(activity, error.getMessage());
    activity.dismissProgress();
  }

  public void success(String s) {
    activity.dismissProgress();
    String body = activity.postEdit.getBody();
    if ("HTML".equals(IDxyerApplication.getEditorType())) {
      // For example, body "hi" and result "X" become "hi<br/>X" in HTML mode and "hi\nX"
      // otherwise.
      activity.postEdit.setBody(body + "<br/>" + s);
    } else {
      activity.postEdit.setBody(body + "\n" + s);
    }
    AnalysisReporter.post(activity, activity.submitCallback, ApiUrls.postSubmitUrl(), ApiUrls.postParams(activity.postEdit));
  }
}
