/*
 * Moderator form for gagging a user on a board. The moderator picks a gag type from a spinner and
 * enters a reason, and the action-bar button posts the board id, username, type and reason, with
 * GagCallback handling the reply. The board id and username come from the launching intent.
 * Pressing back asks for confirmation before the screen closes.
 */
package cn.sylatec.idxyer.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;

public class BbsModeratorManageGagActivity extends BaseActivity {
  int boardId;
  EditText reasonEdit;
  ResultCallback gagListener = new GagCallback(this);
  Spinner typeSpinner;
  String username;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bbs_moderator_manage_gag);
    reasonEdit = (EditText) findViewById(R.id.bbs_gag_reason_input);
    reasonEdit.setPadding(0, 0, 0, 0);
    typeSpinner = (Spinner) findViewById(R.id.bbs_gag_type_select);
    ArrayAdapter typeAdapter = new ArrayAdapter(this, R.layout.spinner_item, getResources().getStringArray(R.array.bbs_gag_type_array));
    typeAdapter.setDropDownViewResource(17367049);
    typeSpinner.setAdapter(typeAdapter);
    Intent intent = getIntent();
    // boardId defaults to -1, and username is null if the extra is absent.
    boardId = intent.getIntExtra("boardId", -1);
    username = intent.getStringExtra("username");
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_gag, menu);
    MenuItem menuItem = menu.findItem(R.id.menu_item_forum);
    menuItem.setActionView(R.layout.action_item_ok_ico);
    menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // A blank reason only shows an error on the field and sends nothing.
        String reason = reasonEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(reason)) {
          // the first character of the selected entry is the numeric gag type
          String typeCode = typeSpinner.getSelectedItem().toString().substring(0, 1);
          // For an entry starting with "2", the type sent is 2. A first character that is not a
          // digit makes Integer.valueOf throw NumberFormatException.
          AnalysisReporter.post(BbsModeratorManageGagActivity.this, gagListener, ApiUrls.gagUrl(), ApiUrls.gagParams(boardId, username, Integer.valueOf(typeCode).intValue(), reason));
        } else {
          reasonEdit.setError(getString(R.string.toast_input_reason));
        }
      }
    });
    return true;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first press, not auto-repeat, asks for confirmation.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      // The code returns false without calling super, so the key does not close the screen. Only
      // the positive button finishes it, and cancel leaves the form as it is.
      com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
      dialog.title(R.string.dialog_title).content(R.string.dialog_edit_back_confirm_message);
      dialog.positiveText(getString(R.string.dialog_ok));
      dialog.negativeText(getString(R.string.dialog_cancel));
      dialog.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
        public void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
          super.onPositive(materialDialog);
          finish();
        }
      });
      dialog.show();
      return false;
    }
    // Other keys and auto-repeated back presses get the default handling.
    return super.onKeyDown(keyCode, event);
  }
}
