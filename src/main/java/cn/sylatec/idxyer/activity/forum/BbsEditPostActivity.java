/*
 * Edits an existing forum post. Creation requests the post's edit data for the board and post ids
 * in the intent, and PostLoadCallback fills the subject and body fields from the reply. The
 * action-bar button checks both fields, converts the body to forum HTML when the HTML editor is
 * active, and submits it. When images were picked, ImageUploadTask runs first, and
 * PostAppendCallback appends its result to the body before submitting. postEdit is shared with
 * both callbacks and is only set once the load succeeds.
 */
package cn.sylatec.idxyer.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.image.CustomGalleryActivity;
import cn.sylatec.idxyer.api.model.BbsPostEdit;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.app.request.ImageUploadTask;
import cn.sylatec.idxyer.provider.board.BoardFollowCursor;
import cn.sylatec.idxyer.provider.board.BoardFollowQuery;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.library.notification.NotificationDisplayer;

public class BbsEditPostActivity extends ForumBaseActivity {
  /**
   * Id of the thread's first post, 0 when the intent has no "root" extra.
   */
  long rootId;
  protected BbsPostEdit postEdit;
  private ResultCallback loadListener = new PostLoadCallback(this);
  /**
   * Id of the post being edited, -1 if missing. PostLoadCallback treats postId == rootId as
   * editing the opening post.
   */
  long postId;
  ResultCallback appendListener = new PostAppendCallback(this);

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bbs_edit_post);
    pageMode = 5;
    initData();
    initActionBar();
    initViews();
  }

  private void initData() {
    Intent intent = getIntent();
    int boardId = intent.getIntExtra("boardId", -1);
    postId = intent.getLongExtra("id", -1L);
    rootId = intent.getLongExtra("root", 0L);
    // The dialog opened here is dismissed in PostLoadCallback.success.
    showProgress();
    AnalysisReporter.get(this, loadListener, ApiUrls.postEditUrl(boardId, postId));
  }

  /**
   * Looks up the board name for the intent's boardId in the followed-boards provider. It returns
   * null when no row matches, which leaves board_name as laid out.
   */
  private String queryBoardName() {
    BoardFollowQuery query = new BoardFollowQuery();
    query.setBoardIds(
        new Integer[] { Integer.valueOf(getIntent().getIntExtra("boardId", -1)) });
    BoardFollowCursor cursor = query.query(getContentResolver());
    if (cursor.moveToFirst()) {
      String name = cursor.getBoardName();
      return name;
    }
    return null;
  }

  /**
   * Each call creates a new dialog and overwrites progressDialog. It runs once when the post loads
   * and again on submit.
   */
  final void showProgress() {
    progressDialog = AppUtil.createProgressDialog((Context) this);
    if (progressDialog != null) progressDialog.show();
  }

  private void initViews() {
    subjectEdit = ((EditText) findViewById(R.id.subject));
    subjectEdit.setPadding(0, 0, 0, 0);
    findViewById(R.id.body).setPadding(0, 0, 0, 0);
    // 8 is View.GONE, so the edit screen hides the top and bottom bars.
    topBar.setVisibility(8);
    bottomBar.setVisibility(8);
    // Logs the pick-picture event to both analytics channels, then opens the gallery with the
    // camera allowed, using request code 1.
    findViewById(R.id.insert_image).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Map<String,String> params = AnalyticsParams.eventParams(BbsEditPostActivity.this, "app_e_write_new_topic_selectpic", "app_page_write_new_topic");
        NotificationDisplayer.onEvent(BbsEditPostActivity.this, params);
        com.umeng.analytics.MobclickAgent.onEvent(BbsEditPostActivity.this, "app_e_write_new_topic_selectpic");
        Intent intent = new Intent(BbsEditPostActivity.this, CustomGalleryActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        startActivityForResult(intent, 1);
      }
    });
    TextView boardNameView = (TextView) findViewById(R.id.board_name);
    boardName = queryBoardName();
    if (!TextUtils.isEmpty(boardName)) boardNameView.setText(boardName);
  }

  /**
   * Replaces the forum item with a custom action view whose click performs the submit. Returning
   * true shows the menu.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_default, menu);
    MenuItem menuItem = menu.findItem(R.id.menu_item_forum);
    menuItem.setActionView(R.layout.action_item_progress_ico);
    menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        String body = bodyEdit.getText().toString().trim();
        String subject = subjectEdit.getText().toString().trim();
        // The subject is checked before the body, so only the first empty field gets an error.
        if (TextUtils.isEmpty(subject)) {
          subjectEdit.setError(getString(R.string.toast_input_subject));
        } else if (TextUtils.isEmpty(body)) {
          bodyEdit.setError(getString(R.string.toast_input_body));
        } else {
          if ("HTML".equals(IDxyerApplication.getEditorType())) {
            // In HTML mode the body comes from the styled text, not the trimmed plain string.
            // Newlines are stripped, and quotes are wrapped, so "<blockquote>x</blockquote>"
            // becomes "<div class=\"quote\"><blockquote>x</blockquote></div>".
            body = Html.toHtml(bodyEdit.getText()).trim();
            if (body.contains("\n")) {
              body = body.replaceAll("\n", "");
            }
            // wrap quotes in the markup the forum expects
            if (body.contains("<blockquote>")) {
              body = body.replace("<blockquote>", "<div class=\"quote\"><blockquote>");
            }
            if (body.contains("</blockquote>")) {
              body = body.replace("</blockquote>", "</blockquote></div>");
            }
          }
          // This needs postEdit to be set, which means the load must have succeeded first.
          postEdit.setSubject(subject);
          postEdit.setBody(body);
          showProgress();
          // upload picked images first; the upload callback submits the post
          if ((imagePaths != null) && (imagePaths.size() >= 1)) {
            // execute gets no arguments because the image paths travel in the constructor.
            new ImageUploadTask(BbsEditPostActivity.this, appendListener, imagePaths).execute(new String[]{});
          } else {
            // submitCallback is inherited from ForumBaseActivity.
            AnalysisReporter.post(BbsEditPostActivity.this, submitCallback, ApiUrls.postSubmitUrl(), ApiUrls.postParams(postEdit));
          }
        }

      }
    });
    return true;
  }
}
