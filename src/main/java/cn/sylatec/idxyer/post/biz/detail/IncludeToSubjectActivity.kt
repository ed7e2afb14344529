package cn.sylatec.idxyer.post.biz.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.error.ApiError
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectStatus

/**
 * 收录到专题: the user's subjects, ticked where the post is filed; a tap ticks or unticks one (a
 * greyed one, status 0, takes no post), 完成 files the post under the ticked ones.
 */
class IncludeToSubjectActivity : BaseBindPresenterActivity<AvailableSubjectPresenter>(), AvailableSubjectView,
        AvailableSubjectAdapter.OnSubjectClickListener {

    companion object {
        private const val KEY_POST_ID = "key_post_id"

        @JvmStatic
        fun start(context: Context, postId: Long) {
            val intent = Intent(context, IncludeToSubjectActivity::class.java)
            intent.putExtra(KEY_POST_ID, postId)
            context.startActivity(intent)
        }
    }

    private var postId = 0L
    private val subjects = mutableListOf<SubjectStatus>()
    private val adapter = AvailableSubjectAdapter(subjects)
    private lateinit var doneView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_include_to_subject)
        setToolbarTitle(R.string.include_to_subject_title)
        postId = intent.getLongExtra(KEY_POST_ID, 0L)
        val list = findViewById<RecyclerView>(R.id.include_subject_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter.listener = this
        list.adapter = adapter
        doneView = findViewById(R.id.include_subject_done)
        doneView.setOnClickListener {
            doneView.isEnabled = false
            presenter.updateSubjects(postId, subjects.filter { it.status == 2 }.joinToString(",") { it.specialId.toString() })
        }
        presenter.loadSubjects(postId)
    }

    override fun onItemClick(position: Int) {
        val subject = subjects[position]
        if (subject.status == 0) {
            ToastUtils2.show(this, R.string.include_to_subject_closed)
            return
        }
        subject.status = if (subject.status == 2) 1 else 2
        adapter.notifyItemChanged(position + 1)
    }

    override fun showSubjects(subjects: MutableList<SubjectStatus>?) {
        this.subjects.clear()
        subjects?.let { this.subjects.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    override fun onSubjectsUpdated() {
        ToastUtils2.show(this, R.string.include_to_subject_done)
        finish()
    }

    override fun onSubjectsUpdateFailed() {
        doneView.isEnabled = true
        ToastUtils2.show(this, R.string.include_to_subject_failed)
    }

    override fun showLoadError(error: ApiError?) {
        ToastUtils2.show(this, error?.content ?: getString(R.string.include_to_subject_failed))
    }
}
