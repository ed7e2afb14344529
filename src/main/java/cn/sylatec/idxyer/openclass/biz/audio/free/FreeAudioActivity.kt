package cn.sylatec.idxyer.openclass.biz.audio.free

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_free_audio.*
import openclass.R
import org.jetbrains.anko.startActivity

/**
 * 音频课的免费试听列表：课程封面与标题，下面是可免费收听的课时
 */
class FreeAudioActivity : BaseBindPresenterActivity<FreeAudioPresenter>(), FreeAudioView {

    companion object {

        fun launch(activity: Activity, courseId: Int, title: String, coverUrl: String) {
            activity.startActivity<FreeAudioActivity>(
                    "courseId" to courseId,
                    "title" to title,
                    "coverUrl" to coverUrl)
        }
    }

    private var audioAdapter: FreeAudioAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_audio)
        val title = intent.getStringExtra("title") ?: ""
        setToolbarTitle(title)
        tv_free_audio_title.text = title
        Glide.with(this).load(intent.getStringExtra("coverUrl")).into(iv_free_audio_cover)
        val presenter = mPresenter ?: return
        presenter.courseId = intent.getIntExtra("courseId", 0)
        rv_free_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = FreeAudioAdapter(presenter)
        rv_free_audio.adapter = audioAdapter
        presenter.loadFreeAudio()
    }

    override fun onDataLoaded() {
        gone(tv_free_audio_failed)
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onLoadFailed() {
        visible(tv_free_audio_failed)
    }
}
