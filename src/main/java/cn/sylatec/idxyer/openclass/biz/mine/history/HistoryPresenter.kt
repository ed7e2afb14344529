/*
 * Loads learning-history records for a start and end date, which are sent as strings. It appends
 * them to records and marks every day that has history in studyDays. It then calls the view's
 * detachView. On failure it calls showNextDialog.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import errorcallback.DataCallback
import app.error.ApiError
import app.openclass.OpenClassRepository
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.data.model.LearningHistoryRecord
import presenter.BasePresenter

class HistoryPresenter(private val dataManager: OpenClassRepository) : BasePresenter<HistoryView>() {

    var startDate: Long = 0
    var endDate: Long = 0
    /**
     * Used as a set of study days: keys are dates formatted "yyyy-M-d", with no zero padding on
     * month or day, and every value is an empty string.
     */
    val studyDays = HashMap<String, String>()
    val records = ArrayList<LearningHistoryRecord>()

    fun loadRecords(startDate: Long, endDate: Long) {
        subscribe(dataManager.getLearningHistoryRecords(startDate.toString(), endDate.toString()), object : DataCallback<List<LearningHistoryRecord>>() {
            override fun onSuccess(data: List<LearningHistoryRecord>) {
                handleRecords(data)
            }

            override fun onFail(error: ApiError): Boolean {
                view?.showNextDialog()
                return false
            }
        })
    }

    private fun handleRecords(data: List<LearningHistoryRecord>) {
        // Appends without clearing, so repeated loads accumulate records. Re-marking the same day
        // just overwrites the same key.
        records.addAll(data)
        records.forEach {
            if (it.hasHistory) {
                studyDays[DateUtil.formatDateTimeWithPattern(it.date, "yyyy-M-d")] = ""
            }
        }
        view?.detachView()
    }

}
