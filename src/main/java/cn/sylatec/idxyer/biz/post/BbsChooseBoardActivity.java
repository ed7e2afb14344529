/*
 * Hosts the board picker by copying the type and selectedBoard extras (both 0 when absent) into a
 * BbsChooseBoardFragment placed in the board layout, and the cancel text closes the screen. The
 * fragment's isShowAll argument is not put here, so the fragment reads false and its select-all
 * row stays hidden.
 */
package cn.sylatec.idxyer.biz.post;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class BbsChooseBoardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_choose_board);

        int type = getIntent().getIntExtra("type", 0);
        int selectedBoard = getIntent().getIntExtra("selectedBoard", 0);

        findViewById(R.id.bbs_choose_board_cancel_tv).setOnClickListener(cancelClickListener);

        BbsChooseBoardFragment fragment = new BbsChooseBoardFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putInt("type", type);
        fragmentArguments.putInt("selectedBoard", selectedBoard);
        fragment.setArguments(fragmentArguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bbs_choose_board_layout, fragment)
                .commit();
    }

    /**
     * Shared click handler; only the cancel view's id is handled, and other ids do nothing.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bbs_choose_board_cancel_tv:
                    finish();
                    break;
            }
        }
    };
}
