/*
 * Edits one course note passed in by the caller and returns its edited fields as the activity
 * result. start() puts the note under "notesDetail". onCreate then calls showNextDialog, which
 * copies the note's fields into the presenter's isPublic, isValid, content and noteType and wires
 * the views to keep those fields current. The save button writes the text into presenter.content
 * before calling saveNote(). detachView later reads the same presenter fields back into the result
 * Intent, so the presenter is the shared state between setup, editing and result.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.FrameLayout
import app.application.R
import app.util.loadRound
import app.util.setTextRes
import app.util2.KeyboardUtil
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import kotlinx.android.synthetic.main.activity_notes_edit.*

class CourseNotesEditActivity : BaseBindPresenterActivity<NoteEditPresenter>(), NoteEditView {

    companion object {

        /**
         * 用于启动该 Activity
         * @param activity 启动该 Activity 的 Activity
         * @param notesItem 笔记实体类
         * @param requestCode 用于接收新的笔记实体类
         */
        fun start(activity: Activity, notesItem: UserNotesDetail, requestCode: Int) {
            // The extra key "notesDetail" must match the key showNextDialog reads, or the editor
            // opens with nothing wired.
            val intent = Intent(activity, CourseNotesEditActivity::class.java)
            intent.putExtra("notesDetail", notesItem)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /** 最大字数限制 */
    private var maxContentLength = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        setContentView(R.layout.activity_notes_edit)
        // Must follow setContentView because showNextDialog touches the layout's synthetic views.
        showNextDialog()
    }

    private fun showNextDialog() {
        // If the extra is missing, notes is null and the whole let block is skipped, leaving even
        // the close and save buttons without listeners.
        presenter?.notes = intent.getParcelableExtra("notesDetail")
        //根据上个界面传来的笔记值来初始化
        presenter?.notes?.let {
            // The mapping is highlighting to isPublic, notUnderstand to isValid, and authority to
            // noteType; detachView writes them back under the original key names.
            presenter.isPublic = it.highlighting
            presenter.isValid = it.notUnderstand
            presenter.content = it.content
            presenter.noteType = it.authority
            iv_top_close.setOnClickListener {
                finish()
            }

            // The watcher is added before setText below, so a non-blank initial content fires
            // afterTextChanged once, which sets the counter and the save button state.
            et_notes_content.addTextChangedListener(lengthWatcher)

            tv_save_notes.setOnClickListener {
                presenter.content = et_notes_content.text.toString()
                val content = presenter.content
                // This uses isNullOrBlank, but updateSaveButton uses isNullOrEmpty, so
                // whitespace-only text with both boxes unchecked leaves the button enabled and is
                // rejected here with a toast.
                if (content.isNullOrBlank() && !presenter.isPublic && !presenter.isValid) {
                    ToastUtils2.showShort(this, "请输入笔记内容")
                    return@setOnClickListener
                }
                presenter.saveNote()
            }

            // 展示时刻截屏笔记的图片
            val imgUrl = presenter.notes?.pic ?: ""
            iv_screen_shot.loadRound(imgUrl, 4, false)

            // 点击截图进入图片浏览
            iv_screen_shot.setOnClickListener(ImagePreviewClickListener(imgUrl, this))

            if (!presenter.content.isNullOrBlank()) {
                et_notes_content.setText(presenter.content)
                // The non-null assertion holds because the blank check above already excludes
                // null.
                et_notes_content.setSelection(presenter.content!!.length)
            }
            et_notes_content.postDelayed({
                et_notes_content.requestFocus()
                KeyboardUtil.showKeyboard(this, et_notes_content)
            }, 100)

            // 点击滚动区域时聚焦输入框，并把光标移到末尾
            sv_notes_edit.setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> {
                        et_notes_content.requestFocus()
                        et_notes_content.setSelection(et_notes_content.text.length)
                        KeyboardUtil.showKeyboard(this, et_notes_content)
                    }
                }
                // Returning false lets the scroll view still handle the same touch, so scrolling
                // keeps working.
                return@setOnTouchListener false
            }
            // The listener performs no action, so the view consumes clicks on the screenshot area.
            fl_hour_screen_shot.setOnClickListener(NoOpClickListener)
            //软键盘监听
            val params = kbl_notes_edit.layoutParams as FrameLayout.LayoutParams
            kbl_notes_edit.setKeyboardListener(
                    KeyboardMarginListener(params, this))
            // The initial checked state is set before the listener is attached, so restoring it
            // does not re-run updateSaveButton.
            cb_is_import.isChecked = presenter.isPublic
            cb_is_import.setOnCheckedChangeListener { _, b ->
                presenter.isPublic = b
                updateSaveButton(et_notes_content.text.toString())
            }
            cb_not_understand.isChecked = presenter.isValid
            cb_not_understand.setOnCheckedChangeListener { _, b ->
                presenter.isValid = b
                updateSaveButton(et_notes_content.text.toString())
            }
            // Only 2 shows the private label, and only 1 checks the box. For example, a noteType
            // of 0 shows the public label with the box unchecked.
            if (presenter.noteType == 2) {
                cb_notes_open_or_secret.setTextRes(R.string.text_notes_is_private)
            } else {
                cb_notes_open_or_secret.setTextRes(R.string.text_notes_is_public)
            }
            cb_notes_open_or_secret.isChecked = presenter.noteType == 1
            cb_notes_open_or_secret.setOnCheckedChangeListener { _, b ->
                if (b) {
                    cb_notes_open_or_secret.setTextRes(R.string.text_notes_is_public)
                    presenter.noteType = 1
                } else {
                    cb_notes_open_or_secret.setTextRes(R.string.text_notes_is_private)
                    presenter.noteType = 2
                }
            }
        }
    }

    /**
     * 添加对笔记内容的监听，判断保存按钮是否可以用
     */
    private val lengthWatcher: TextWatcher = object : TextWatcher {
        // Example: pasting up to 1005 characters first shows "1000" in the default color, because
        // 1005 is not equal to maxContentLength. The truncation below then re-fires this method
        // with 1000 characters, which shows the counter in the limit color.
        override fun afterTextChanged(s: Editable) {
            // 当笔记内容不为空或者勾选了重点/不懂时保存按钮可用
            updateSaveButton(s.toString())
            // 提示限制的字数
            val length = s.length
            SpanBuilder
                    .of("")
                    .append((if (s.length > maxContentLength) maxContentLength else s.length).toString())
                    .color(ContextCompat.getColor(this@CourseNotesEditActivity,
                            when (length) {
                                maxContentLength -> R.color.color_fa4430
                                0 -> R.color.color_cccccc
                                else -> R.color.color_333333
                            }))
                    .append(" /$maxContentLength")
                    .color(ContextCompat.getColor(this@CourseNotesEditActivity, R.color.color_cccccc))
                    .into(tv_max_content_length)
            if (s.length > maxContentLength) {
                // setText re-enters afterTextChanged with exactly maxContentLength characters,
                // which does not pass the check above, so the re-entry stops after one level.
                et_notes_content.setText(s.toString().substring(0, maxContentLength))
                et_notes_content.setSelection(maxContentLength)
                ToastUtils2.showShort(this@CourseNotesEditActivity, "字数限制${maxContentLength}字")
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private fun updateSaveButton(content: String?) {
        // The button is disabled only when the text is empty and both the important and
        // not-understood boxes are unchecked.
        if ((content.isNullOrEmpty()) && !presenter.isPublic && !presenter.isValid) {
            tv_save_notes.alpha = 0.25f
            tv_save_notes.isEnabled = false
        } else {
            tv_save_notes.alpha = 1f
            tv_save_notes.isEnabled = true
        }
    }

    override fun detachView() {
        ToastUtils2.showShort(this, "保存成功")
        val data = Intent()
        // The extras reuse the note's own field names, so the caller reads highlighting and
        // notUnderstand rather than the presenter's names.
        data.putExtra("id", presenter.notes?.id)
        data.putExtra("highlighting", presenter.isPublic)
        data.putExtra("notUnderstand", presenter.isValid)
        data.putExtra("content", presenter.content)
        data.putExtra("authority",presenter.noteType)
        setResult(Activity.RESULT_OK, data)
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // onBackPressed is also the path after saving, so both exits use the slide_down exit
        // animation.
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun useBaseLayout(): Boolean {
        return true
    }
}
