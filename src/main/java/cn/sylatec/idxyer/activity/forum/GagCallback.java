package cn.sylatec.idxyer.activity.forum;

import android.app.Activity;
import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ToastUtil;

/**
 * Reads the gag result; on success it closes the screen, otherwise it shows the server's error
 * text.
 */
class GagCallback implements ResultCallback {
  final BbsModeratorManageGagActivity activity;

  GagCallback(BbsModeratorManageGagActivity activity) {
    this.activity = activity;
  }

  public void failed(RequestError error) {
    ToastUtil.show(activity, error.getMessage());
  }

  public void success(String s) {
    // An unparsable response yields no state; it is told as a failed operation.
    BaseState state = JsonUtils.fromJson(s, BaseState.class);
    if (state == null) {
      ToastUtil.show(activity, R.string.user_follow_error);
      return;
    }
    if (state.isSuccess()) {
      ToastUtil.show(activity, R.string.toast_gag_success);
      // RESULT_OK is set only when the application says the caller should refresh.
      if (IDxyerApplication.needRefresh()) activity.setResult(Activity.RESULT_OK);
      activity.finish();
    } else {
      ToastUtil.show(activity, state.getErrorBody());
    }
  }
}
