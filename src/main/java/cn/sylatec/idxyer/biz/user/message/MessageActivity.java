/*
 * Hosts a MessageListFragment in a container layout, hiding the base root divider when there is
 * one. It forwards each activity result both as this activity's own result code and to that
 * fragment.
 */
package cn.sylatec.idxyer.biz.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class MessageActivity extends BaseActivity {

  private MessageListFragment listFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);

    if (null != getRootDivider()) {
      getRootDivider().setVisibility(View.GONE);
    }
    listFragment = new MessageListFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The child result code is passed on to whoever started this activity before the fragment
    // reacts to it.
    setResult(resultCode);
    listFragment.onActivityResult(requestCode, resultCode, data);
  }
}
