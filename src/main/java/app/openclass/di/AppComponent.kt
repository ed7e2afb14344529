/*
 * Declares the app-wide Dagger component, scoped @Singleton, which builds its graph from the four
 * listed modules. These modules include the OpenClassService and MessageApi providers. Each inject
 * method fills the @Inject fields of one target type. A class must be listed here by its exact
 * type for field injection to reach it, as OpenClassRepository2 does from its init block.
 */
package app.openclass.di

import app.application.OCApplication
import app.download2.AudioDownloadManager
import app.download2.DownloadNotificationListener
import app.download3.LiteratureDownloader
import app.offline.DownloadManager
import app.openclass.OpenClassRepository2
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioSpellGroupListDialog
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoritePresenter
import cn.sylatec.idxyer.openclass.biz.mine.week.LearningTimeExchangeDialog
import cn.sylatec.idxyer.openclass.biz.video.detail.SpellGroupListDialog
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailDownloadDialog
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyDownloadDialog
import cn.sylatec.idxyer.openclass.main.MainPresenter
import dagger.Component
import javax.inject.Singleton
import module.ApiModule
import module.AppModule
import module.OpenClassApiModule
import module.RemoteApiModule

@Singleton
@Component(modules = [AppModule::class, ApiModule::class, OpenClassApiModule::class, RemoteApiModule::class])
interface AppComponent {

    fun inject(target: OCApplication)

    fun inject(target: AudioDownloadManager)

    fun inject(target: DownloadNotificationListener)

    fun inject(target: LiteratureDownloader)

    fun inject(target: DownloadManager)

    /* mvp */
    fun inject(target: MainPresenter)
    fun inject(target: FavoritePresenter)

    /* data manager */
    fun inject(target: OpenClassRepository2)

    fun inject(target: VideoDetailDownloadDialog)

    fun inject(target: VideoStudyDownloadDialog)

    fun inject(target: SpellGroupListDialog)

    fun inject(target: BadgeUpgradeDialog)

    fun inject(target: LearningTimeExchangeDialog)

    fun inject(target: AudioSpellGroupListDialog)
}
