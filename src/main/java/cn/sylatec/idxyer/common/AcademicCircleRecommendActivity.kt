package cn.sylatec.idxyer.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.PreferenceSetting
import message.MessageUtils

/**
 * 偏好设置, opened from the recommend feed's preference rows: the user ticks the boards to read more
 * of; the pick is kept and the caller gets RESULT_OK under its request code.
 */
class AcademicCircleRecommendActivity : BaseBindPresenterActivity<AcademicCircleRecommendPresenter>(),
        AcademicCircleRecommendView {

    companion object {

        @JvmStatic
        fun startForResult(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.activity, AcademicCircleRecommendActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var boardList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_academic_recommend)
        boardList = findViewById(R.id.recommend_preference_boards)
        findViewById<TextView>(R.id.recommend_preference_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.recommend_preference_confirm).setOnClickListener { confirm() }
        presenter.loadPreference()
    }

    override fun showPreference(setting: PreferenceSetting) {
        if (setting.title.isNotEmpty()) {
            findViewById<TextView>(R.id.recommend_preference_title).text = setting.title
        }
        if (setting.buttonName.isNotEmpty()) {
            findViewById<TextView>(R.id.recommend_preference_confirm).text = setting.buttonName
        }
        boardList.removeAllViews()
        for (board in setting.topics) {
            val box = CheckBox(this)
            box.text = board.name
            box.tag = board.boardId
            boardList.addView(box)
        }
    }

    override fun showLoadError() {
        MessageUtils.show(this, R.string.recommend_preference_load_failed)
    }

    private fun confirm() {
        val picked = ArrayList<Int>()
        for (i in 0 until boardList.childCount) {
            val box = boardList.getChildAt(i) as CheckBox
            if (box.isChecked) {
                picked.add(box.tag as Int)
            }
        }
        if (presenter.savePreference(picked)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            MessageUtils.show(this, R.string.recommend_preference_pick_one)
        }
    }
}
