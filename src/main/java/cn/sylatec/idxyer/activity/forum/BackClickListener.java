/*
 * Click handler for BbsChooseBoardActivity that finishes the activity when the clicked view has
 * the back id and ignores every other view.
 */
package cn.sylatec.idxyer.activity.forum;

import android.view.View;

import cn.sylatec.idxyer.R;

class BackClickListener implements View.OnClickListener {
  final BbsChooseBoardActivity activity;

  BackClickListener(BbsChooseBoardActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back:
        activity.finish();
        break;
    }
  }
}
