/*
 * A bottom-aligned, screen-wide dialog for writing a comment on an article, or a reply when a
 * quote id and name are supplied. The factory methods store the ids in arguments, and the caller
 * must call setPresenter before the send button is clicked, because sending goes through
 * presenter.postComment. onActivityCreated reads the arguments, finds the views and attaches a
 * text watcher. The watcher enables the send button only after more than four characters are
 * typed. Sending posts the comment and dismisses the dialog, and the soft keyboard opens 100 ms
 * after each resume.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import app.util2.AppConstants;
import util.SoftInputHelper;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailPresenter;
import cn.sylatec.idxyer.widget.SimpleTextWatcher;

/**
 * 添加评论弹出框
 */
public class CommentDialog extends DialogFragment {
    private static final String KEY_ID = "key_id";
    private static final String KEY_QUOTE_ID = "key_quote_id";
    private static final String KEY_QUOTE_NAME = "key_quote_name";

    private View dialogView;
    private TextView releaseButton;
    private EditText commentInput;
    /**
     * Held only in this field and set through setPresenter, not in arguments; the send click
     * dereferences it.
     */
    private ArticleDetailPresenter presenter;
    private String targetId;
    private String quoteId;
    private String quoteName;

    public static CommentDialog newInstance(String id) {
        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        commentDialog.setArguments(bundle);
        return commentDialog;
    }

    /**
     * Besides the article id, stores the quoted comment's id, passed to postComment, and the name,
     * used for the hint.
     */
    public static CommentDialog newReplyInstance(String id, String quoteId, String quoteName) {
        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_QUOTE_ID, quoteId);
        bundle.putString(KEY_QUOTE_NAME, quoteName);
        commentDialog.setArguments(bundle);
        return commentDialog;
    }

    public void setPresenter(ArticleDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated here because onActivityCreated, which runs later, looks up its views through
        // dialogView.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_publish_comments, null);
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Aspirin_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Sets the window width to the display width in pixels, e.g. 1080 on a 1080-wide screen,
        // so the bottom dialog spans the screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        targetId = getArguments().getString(KEY_ID);
        quoteId = getArguments().getString(KEY_QUOTE_ID);
        quoteName = getArguments().getString(KEY_QUOTE_NAME);
        releaseButton = (TextView) dialogView.findViewById(R.id.article_detail_release_tv);
        commentInput = (EditText) dialogView.findViewById(R.id.article_detail_edit_comment_ev);
        commentInput.addTextChangedListener(textWatcher);
        // A reply shows the comment_sb hint formatted with the quoted name; a plain comment uses a
        // fixed entry of AppConstants.editHints.
        if (!TextUtils.isEmpty(quoteName)) {
            commentInput.setHint(getString(R.string.comment_sb, quoteName));
        } else {
            commentInput.setHint(AppConstants.editHints.get(6));
        }
    }

    /**
     * Attached only while the watcher considers the text long enough, so clicks on a disabled
     * button never reach here.
     */
    private View.OnClickListener releaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.article_detail_release_tv) {
                presenter.postComment(targetId, String.valueOf(commentInput.getText()), quoteId);
                dismiss();
            }

            // The send event is recorded with the article id taken from the presenter.
            AnalyticsTracker.forEvent("app_e_cms_comment_send", "app_p_cms_article_detail")
                    .objectId(presenter.getArticleId())
                    .send();
        }


    };

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Counts every character, spaces included: "abcd" (4) stays grey with no listener,
            // "abcde" (5) turns purple and becomes clickable.
            if (String.valueOf(s).length() > 4) {
                releaseButton.setTextColor(getResources().getColor(R.color.color_7c5dc7));
                releaseButton.setOnClickListener(releaseClickListener);
            } else {
                releaseButton.setTextColor(getResources().getColor(R.color.color_d7d7d7));
                releaseButton.setOnClickListener(null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay gives the dialog window time to appear before the keyboard is requested
        // for the input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputHelper.showSoftInput(getActivity(), commentInput);
            }
        }, 100);
    }
}
