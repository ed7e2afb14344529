package cn.sylatec.idxyer.openclass.biz.mine.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import app.util.gone
import app.util.visible
import app.util3.DateUtil
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import kotlinx.android.synthetic.main.activity_history_study_record.*
import resources.R
import java.util.Calendar

/**
 * 学习记录：最近一周每天一页，页内是当天学过的课时（RecordDayFragment），默认停在今天
 */
class HistoryStudyRecordActivity : BaseBindPresenterActivity<HistoryPresenter>(), HistoryView {

    companion object {

        /** 一次查询的天数 */
        private const val DAYS = 7

        fun start(context: Context) {
            context.startActivity(Intent(context, HistoryStudyRecordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_study_record)
        iv_top_back.setOnClickListener { finish() }
        vp_day_record.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showDate(position)
            }
        })
        val calendar = Calendar.getInstance()
        val endDate = calendar.timeInMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_MONTH, 1 - DAYS)
        presenter.startDate = calendar.timeInMillis
        presenter.endDate = endDate
        presenter.loadRecords(presenter.startDate, presenter.endDate)
    }

    /**
     * 记录已加载：每天一页
     */
    override fun detachView() {
        val fragments = ArrayList<RecordDayFragment>()
        presenter.records.sortBy { it.date }
        presenter.records.forEach { fragments.add(RecordDayFragment.newInstance(it.date, it)) }
        vp_day_record.adapter = RecordPagerAdapter(supportFragmentManager, fragments)
        if (fragments.isEmpty()) {
            showNextDialog()
            return
        }
        tv_history_empty.gone()
        vp_day_record.visible()
        vp_day_record.currentItem = fragments.size - 1
        showDate(fragments.size - 1)
    }

    /**
     * 加载失败或没有记录
     */
    override fun showNextDialog() {
        tv_history_empty.visible()
        vp_day_record.gone()
    }

    private fun showDate(position: Int) {
        presenter.records.getOrNull(position)?.let {
            tv_record_date.text = DateUtil.formatDateTimeWithPattern(it.date, "yyyy-MM-dd")
        }
    }
}
