/*
 * For each emitted value, resets the activity's course ad, sets showCourseAd on the model to 1,
 * then has the presenter save the class hour.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import cn.sylatec.idxyer.openclass.data.model.ClassHourModel
import io.reactivex.functions.Consumer

internal class CourseAdConsumer<T>(private val model: ClassHourModel,
                                   private val activity: VideoStudyActivity) : Consumer<Long> {

    override fun accept(t: Long) {
        activity.resetCourseAd()
        model.showCourseAd = 1
        activity.mPresenter?.saveClassHour()
    }
}
