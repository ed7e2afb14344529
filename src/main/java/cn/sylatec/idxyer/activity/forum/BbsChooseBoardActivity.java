/*
 * Hosts a ChooseBoardFragment. It reads the board type and the selected board from the launching
 * intent, passes both to the fragment as arguments, and wires the back view to close the screen.
 */
package cn.sylatec.idxyer.activity.forum;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.activity.fragment.ChooseBoardFragment;

public class BbsChooseBoardActivity extends BaseActivity {
  private View.OnClickListener backClickListener = new BackClickListener(this);

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bbs_choose_board);
    // Missing extras default to 0 for both values.
    final int type = getIntent().getIntExtra("type", 0);
    final int selectedBoard = getIntent().getIntExtra("selectedBoard", 0);
    findViewById(R.id.back).setOnClickListener(backClickListener);
    ChooseBoardFragment fragment = new ChooseBoardFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    bundle.putInt("selectedBoard", selectedBoard);
    fragment.setArguments(bundle);
    // replace removes any fragment already in fragment_content before it adds the new one.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
  }
}
