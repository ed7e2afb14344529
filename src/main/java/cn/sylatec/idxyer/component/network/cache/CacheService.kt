/*
 * Runs the presenter's user sync and cache checks each time the service is started, and stops
 * itself when the presenter calls stopService. The service is only started, never bound.
 */
package cn.sylatec.idxyer.component.network.cache

import android.content.Intent
import android.os.IBinder
import account.UserManager
import prefs.AppPrefs
import cn.sylatec.core.base.ui.BaseBindPresenterService

class CacheService : BaseBindPresenterService<CachePresenter>(), CacheView {

    private val tag = "CacheService"

    /**
     * Kept so that stopSelf ends the service only if no newer start request has come in since this
     * one.
     */
    private var startId = 0
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.startId = startId

        val hasLogin = AppPrefs.hasLogin()
        if (hasLogin && UserManager.getInstance().isLoggedIn()) {
            presenter.sync(AppPrefs.getUserId(), UserManager.getInstance().getDxyUserName())
        }

        // On the first start after a login, user-related cache is cleared before the flag is set.
        // Because hasLogin was read earlier, the sync branch above runs only on later starts.
        if (!hasLogin && UserManager.getInstance().isLoggedIn()) {
            presenter.clearCacheRelativeUser()
            AppPrefs.setHasLogin(true)
        }

        presenter.synchronizeBizPlus()
        presenter.checkUserAvatarCache()
        presenter.checkUserCommunityStatusCache()
        presenter.cacheTypeListCache()

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onProgress(progress: Int) {
    }

    override fun stopService() {
        stopSelf(startId)
    }

    override fun onDataLoaded() {
    }
}
