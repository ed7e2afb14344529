/*
 * Shows a board screen with a toolbar whose up arrow is hidden. Tapping the mask view and pressing
 * back both go through closeBoard, which reports RESULT_OK to the caller and plays a zoom
 * transition.
 */
package cn.sylatec.idxyer.activity.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;

public class UserBoardActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_board);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        View boardMask = findViewById(R.id.board_mask);
        boardMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeBoard();

            }
        });
    }

    final void closeBoard() {
        setResult(RESULT_OK);
        finish();
        // The transition is set right after finish so that the zoom animations replace the default
        // exit animation.
        overridePendingTransition(R.anim.zoom_in_center, R.anim.zoom_out_center);
    }

    @Override
    public void onBackPressed() {
        closeBoard();
    }
}
