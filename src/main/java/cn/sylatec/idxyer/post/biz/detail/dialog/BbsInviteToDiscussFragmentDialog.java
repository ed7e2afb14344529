package cn.sylatec.idxyer.post.biz.detail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import app.util2.ToastUtils2;
import cn.sylatec.core.base.ui.BaseBindPresenterActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.Status;
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter;
import scheduler.Schedulers2;

/**
 * 邀请讨论: the user names someone to invite to the discussion of a post; the invitation goes
 * through the detail screen's presenter (its post repository).
 */
public class BbsInviteToDiscussFragmentDialog extends DialogFragment {

    public static BbsInviteToDiscussFragmentDialog newInstance(int boardId, long postId) {
        BbsInviteToDiscussFragmentDialog dialog = new BbsInviteToDiscussFragmentDialog();
        Bundle args = new Bundle();
        args.putInt("boardId", boardId);
        args.putLong("postId", postId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText usernameEdit = new EditText(getActivity());
        usernameEdit.setSingleLine();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.invite_discuss)
                .setView(usernameEdit)
                .setPositiveButton(R.string.invite, (dialog, which) -> invite(usernameEdit.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void invite(String username) {
        if (TextUtils.isEmpty(username) || !(getActivity() instanceof BaseBindPresenterActivity)) {
            return;
        }
        Object presenter = ((BaseBindPresenterActivity<?>) getActivity()).presenter;
        if (!(presenter instanceof PostDetailPresenter)) {
            return;
        }
        final android.content.Context context = getActivity().getApplicationContext();
        ((PostDetailPresenter<?>) presenter).postRepository.sendInvite(username, getArguments().getLong("postId"))
                .observeOn(Schedulers2.mainThread())
                .subscribe((Status<Void> status) -> ToastUtils2.showShort(context,
                        status.isSuccess() ? R.string.invite_success : R.string.invite_fail),
                        error -> ToastUtils2.showShort(context, R.string.invite_fail));
    }
}
