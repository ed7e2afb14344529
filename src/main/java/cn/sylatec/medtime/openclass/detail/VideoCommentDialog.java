/*
 * Shows a full-width dialog at the bottom of the screen where the user writes a comment, or a
 * reply to a quoted comment. The factory methods put the target id, title and optional quote into
 * the arguments. onCreateDialog inflates the view, and onActivityCreated reads the arguments and
 * finds the input and publish views in it. The publish view becomes clickable only while the input
 * holds text. A tap passes the text and the current user name to the listener, then dismisses the
 * dialog.
 */
package cn.sylatec.medtime.openclass.detail;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import account.UserManager;
import res.R;
import util.SoftInputHelper;

/**
 * 发表评论
 */
public class VideoCommentDialog extends DialogFragment {

  private View contentView;
  private EditText commentInput;
  private TextView publishView;
  /** 评论对象id */
  private String targetId;
  /** 标题 */
  private String title;
  /** 评论被引用id */
  private String quoteId;
  /** 评论被引用用户名字 */
  private String quoteName;
  /** 评论提交回调 */
  private CommentSubmitListener listener;

  /**
   * Leaves out the quote keys, so quoteId reads back as null and publishing sends a plain comment.
   */
  public static VideoCommentDialog newInstance(String targetId, String title) {
    VideoCommentDialog dialog = new VideoCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString("key_id", targetId);
    bundle.putString("key_title", title);
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * quoteName only sets the hint, while quoteId decides that publishing sends a reply; if quoteId
   * is null, the result is still a plain comment.
   */
  public static VideoCommentDialog newInstanceWithQuote(String targetId, String title,
      String quoteId, String quoteName) {
    VideoCommentDialog dialog = new VideoCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString("key_id", targetId);
    bundle.putString("key_title", title);
    bundle.putString("key_quote_id", quoteId);
    bundle.putString("key_quote_name", quoteName);
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * The listener is kept only in this field, not in the arguments, and the publish tap calls it
   * directly, so it must be set before the user can publish.
   */
  public void setListener(CommentSubmitListener listener) {
    this.listener = listener;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    contentView =
        LayoutInflater.from(getActivity()).inflate(R.layout.video_dialog_publish_comments, null);
    // Builds the dialog by hand with a custom theme instead of using the fragment's own view.
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView);
    Window window = dialog.getWindow();
    if (null != window) {
      window.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams lp = window.getAttributes();
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);
      // Sets the window width to the full display width in pixels, so a display 1080 wide gives a
      // 1080 wide dialog anchored at the bottom.
      lp.width = point.x;
      window.setAttributes(lp);
      dialog.setCanceledOnTouchOutside(true);
    }
    return dialog;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Arguments and views are read here because contentView is created in onCreateDialog, which
    // runs earlier in the DialogFragment lifecycle.
    targetId = getArguments().getString("key_id");
    quoteId = getArguments().getString("key_quote_id");
    title = getArguments().getString("key_title");
    quoteName = getArguments().getString("key_quote_name");
    publishView = (TextView) contentView.findViewById(R.id.article_detail_release_tv);
    commentInput = (EditText) contentView.findViewById(R.id.article_detail_edit_comment_ev);
    commentInput.addTextChangedListener(commentTextWatcher);
    // A non-empty quote name fills the reply hint through video_comment_sb; a null or empty name
    // falls back to the general comment tip.
    if (!TextUtils.isEmpty(quoteName)) {
      commentInput.setHint(getString(R.string.video_comment_sb, quoteName));
    } else {
      commentInput.setHint(getString(R.string.video_public_comment_tip));
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Shows the soft keyboard for the input through SoftInputHelper, after a 100 ms delay from
    // resume.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        SoftInputHelper.showSoftInput(getActivity(), commentInput);
      }
    }, 100L);
  }

  private TextWatcher commentTextWatcher = new TextWatcher() {

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      // Any text, even a single space, enables publishing: typing "a" turns the label to the
      // active colour and attaches the click listener, and deleting back to empty removes it so
      // taps do nothing.
      if (String.valueOf(s).length() > 0) {
        publishView.setTextColor(getResources().getColor(R.color.color_7c5dc7));
        publishView.setOnClickListener(publishClickListener);
      } else {
        publishView.setTextColor(getResources().getColor(R.color.color_d7d7d7));
        publishView.setOnClickListener(null);
      }
    }
  };

  private View.OnClickListener publishClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // quoteId is null for dialogs made by newInstance, so they submit a comment; any non-null
      // quoteId, even an empty one, submits a reply carrying that id.
      if (v.getId() == R.id.article_detail_release_tv) {
        if (quoteId == null) {
          listener.onSubmitComment(targetId, title, String.valueOf(commentInput.getText()),
              UserManager.getInstance().getUserName());
        } else {
          listener.onSubmitReply(targetId, title, String.valueOf(commentInput.getText()),
              UserManager.getInstance().getUserName(), quoteId);
        }
        // Dismisses straight after handing the text to the listener, whatever the listener then
        // does with it.
        dismiss();
      }
    }
  };
}
