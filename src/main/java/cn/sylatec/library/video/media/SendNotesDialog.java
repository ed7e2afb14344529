/*
 * A bottom-aligned, full-screen dialog for writing a note, with a text field and three check
 * boxes. The soft keyboard is raised shortly after the view is created. The note is submitted from
 * the save button or the keyboard's send action. Submitting passes the text and check states to
 * the save listener, resets the inputs and dismisses. A layout listener also dismisses the dialog
 * when the keyboard goes away. Every dismissal path ends in onDismiss, which forwards to the
 * optional dismiss listener. Saving needs text, or at least one of the unknown and import boxes
 * checked.
 */
package cn.sylatec.library.video.media;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.idxyer.utils.KeyboardUtils;
import resources.R;

public class SendNotesDialog extends DialogFragment {
    private EditText noteEdit;
    private CheckBox isPublicBox;
    private CheckBox unknownBox;
    private CheckBox importBox;
    private TextView saveView;
    private ImageView deleteView;

    private OnSaveNoteListener saveListener;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and applies the NoteDialogStyle theme. setStyle takes effect only
        // if called before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE
                , R.style.NoteDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_edit_notes, container);
    }

    public void setSaveNoteListener(OnSaveNoteListener listener) {
        saveListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Window settings are applied here because the dialog and its window exist by onStart. If
     * either is null, the method returns with the defaults left in place.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Filling the whole screen makes the root view cover everything, so a tap on the root
        // outside the form reaches its click listener.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noteEdit = view.findViewById(R.id.et_notes);
        // Posting with a 200 ms delay runs showKeyboard after onViewCreated has returned, not
        // during view setup.
        noteEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);

        isPublicBox = view.findViewById(R.id.cb_is_public);
        unknownBox = view.findViewById(R.id.cb_is_unknow);
        importBox = view.findViewById(R.id.cb_is_import);

        saveView = view.findViewById(R.id.tv_save_notes);
        deleteView = view.findViewById(R.id.iv_note_delete);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNotes(v);
            }
        });

        // The label follows the box, and the same checked state becomes visibility 2 (checked) or
        // 1 (unchecked) when the note is submitted.
        isPublicBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePublicText(buttonView, isChecked);
            }
        });

        // Either the unknown or the import box alone is enough to allow saving, so each change
        // re-checks the save button.
        unknownBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUnknownCheckedChanged(buttonView, isChecked);
            }
        });

        importBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onImportCheckedChanged(buttonView, isChecked);
            }
        });

        // 外侧取消
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting 1005 characters makes setText keep the first 1000. That
                // re-enters this watcher with length 1000, which does not trigger the cap again.
                // The cursor then goes to the end.
                if (s.length() > 1000) {
                    noteEdit.setText(s.toString().substring(0, 1000));
                    noteEdit.setSelection(1000);
                    Toast.makeText(getContext(), "字数限制1000字", Toast.LENGTH_SHORT).show();
                }
                if (s.toString().isEmpty()) {
                    deleteView.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
                updateSaveEnabled();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        });

        // The send action submits just like the save button. Other actions return false and fall
        // through to default handling.
        noteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return SendNotesDialog.this.onEditorAction(v, actionId, event);
            }
        });

        final View editNotesLayout = view.findViewById(R.id.cl_edit_notes);
        editNotesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept on the listener instance so it lasts across layout passes. The dialog is
            // therefore not dismissed on early layouts before the keyboard has ever appeared.
            boolean keyboardWasShown = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                editNotesLayout.getWindowVisibleDisplayFrame(r);

                // The ratio is visible frame height over the layout's bottom edge. For example,
                // 1800/1400 ≈ 1.29 counts as keyboard shown, while 1800/1700 ≈ 1.06 does not.
                double screenRatio = (double) (r.bottom - r.top) / editNotesLayout.getBottom();
                boolean isKeyboardShown = screenRatio > 1.2d;
                if (isKeyboardShown) {
                    keyboardWasShown = true;
                }
                // dismiss once the keyboard has been shown and then hidden
                if (keyboardWasShown && !isKeyboardShown) {
                    dismissAllowingStateLoss();
                }
            }
        });

    }

    /**
     * Asks for focus first, then has KeyboardUtils show soft input for the note field.
     */
    private void showKeyboard() {
        noteEdit.requestFocus();
        noteEdit.setFocusable(true);
        noteEdit.setFocusableInTouchMode(true);
        KeyboardUtils.showSoftInput(getContext(), noteEdit);
    }

    /**
     * Clearing the text also fires the text watcher, which hides this icon and re-checks whether
     * saving is allowed.
     */
    private void clearNotes(View view) {
        noteEdit.setText("");
        deleteView.setVisibility(View.GONE);
    }

    private void updatePublicText(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isPublicBox.setText(R.string.text_is_private);
        } else {
            isPublicBox.setText(R.string.text_is_public);
        }
    }

    private void onUnknownCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSaveEnabled();
    }

    private void onImportCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSaveEnabled();
    }

    /**
     * Drops focus and hides the keyboard before dismissing.
     */
    private void onCancelClick(View view) {
        noteEdit.clearFocus();
        KeyboardUtils.hideSoftInput(getActivity(), noteEdit);
        dismissAllowingStateLoss();
    }

    private void onSubmitClick(View view) {
        submitNote();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitNote();
            return true;
        }
        return false;
    }

    /**
     * The public box alone does not count as content. Text, or the unknown or import box, is
     * required. For example, import checked with empty text is still submitted, with an empty
     * note.
     */
    private void submitNote() {

        if (unknownBox.isChecked() == false
                && importBox.isChecked() == false
                && TextUtils.isEmpty(noteEdit.getText().toString())) {
            Toast.makeText(getActivity(), "请输入笔记内容", Toast.LENGTH_SHORT).show();
            return;
        }

        KeyboardUtils.hideSoftInput(getActivity(), noteEdit);

        if (saveListener != null) {
            // The listener always gets an empty string and 0 as its first two arguments, then the
            // unknown and import flags, the visibility (2 or 1), and the note text.
            saveListener.onSaveNoteClick("", 0,
                    unknownBox.isChecked(), importBox.isChecked(), isPublicBox.isChecked() ? 2 : 1, noteEdit.getText().toString());
        }

        // Resetting the text and boxes fires their listeners, which disable the save button again.
        // The public box is left as it was.
        noteEdit.setText("");
        unknownBox.setChecked(false);
        importBox.setChecked(false);
        noteEdit.clearFocus();
        dismissAllowingStateLoss();
    }

    /**
     * Runs for cancel, submit and keyboard-hide dismissals alike, after the superclass has handled
     * the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Uses the same condition as submitNote's guard. The send key can reach submitNote while this
     * button is disabled, so submitNote checks again.
     */
    private void updateSaveEnabled() {
        if (TextUtils.isEmpty(noteEdit.getText().toString()) &&
                unknownBox.isChecked() == false && importBox.isChecked() == false) {
            saveView.setEnabled(false);
        } else {
            saveView.setEnabled(true);
        }
    }

}
