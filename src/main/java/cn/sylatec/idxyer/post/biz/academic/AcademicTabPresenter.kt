package cn.sylatec.idxyer.post.biz.academic

import errorcallback.DataCallback
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.model.MessageCenterUnRead
import cn.sylatec.idxyer.model.UserLoginGiftShow
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import app.data.DataRepository
import app.error.ApiError
import presenter.BasePresenter
import app.subscriber.ErrorSubscriber
import app.data.repository.UserManager as UserDataRepository

/**
 * Drives the tab host: channel list, unread badge, gift popups and subject suggestions.
 */
class AcademicTabPresenter : BasePresenter<SubjectTabView>() {

    var showGift: Boolean = false//登录弹片
    var showLoginGift: Boolean = false

    /**
     * Order must match getChannelKey and the fragment order in AcademicPagerAdapter.
     */
    fun getChannels(): Array<AcademicCircleChannel> {
        return arrayOf(
                AcademicCircleChannel("follow", "menu", "关注"),
                AcademicCircleChannel("recomm", "menu", "推荐"),
                AcademicCircleChannel("video", "menu","视频"),
                AcademicCircleChannel("hot", "menu", "热门"))
    }

    /**
     * Positions outside 0..3 give an empty string.
     */
    fun getChannelKey(position: Int): String {
        when (position) {
            0 -> return "follow"
            1 -> return "recomm"
            2 -> return "video"
            3 -> return "hot"
        }
        return ""
    }

    fun loadUnread() {
        UserDataRepository.getInstance().getMessageCenterUnRead()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<MessageCenterUnRead>(this) {

                    override fun onNext(read: MessageCenterUnRead?) {
                        if (read != null && isViewAttached()) {
                            // Checked because the result may arrive after the view is detached.
                            view?.setUnreadCount(read.notification + read.message)
                        }
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * status 1 is the login gift, 2 the follow gift; other values get no view update.
     */
    fun loadLoginGift(username: String, status: Int) {
        UserDataRepository.getInstance().getLoginGift(username, status)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UserLoginGiftShow>() {
                    override fun onNext(show: UserLoginGiftShow?) {
                        show?.let { giftShow ->
                            when (status) {
                                1 -> {
                                    // Subjects load on status 1 whether the gift request succeeds
                                    // or fails.
                                    loadSubjects()
                                    showGift = giftShow.isShow
                                    view?.showLoginGift(giftShow.isShow)
                                }
                                2 -> {
                                    view?.showFollowGift(giftShow.isShow)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        if (status == 1) {
                            loadSubjects()
                        }
                        return true
                    }
                })
    }


    fun loadSubjects() {
        DataRepository.getInstance().getSubjectList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<SubjectList>>(this) {
                    override fun onNext(list: List<SubjectList>?) {
                        if (list != null && !list.isEmpty()) {
                            view?.showSubjects(list)
                        } else {
                            // With no subjects to suggest, the recommend guide is marked finished
                            // so it is not offered again.
                            PreferencesHelper.getInstance().putBoolean(
                                    "is_finish_recommend_special_guide", true)
                        }
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * 关注圈子和用户更新
     */
    fun loadFollowedUpdate() {
        // Drives the follow tab's update marker; errors are ignored.
        subscribe3(UserDataRepository.getInstance().getFollowedContentUpdate(), object : DataCallback<FollowedContentUpdateBean>() {
            override fun onSuccess(data: FollowedContentUpdateBean) {
                view?.setFollowUpdate(data.update)
            }

            override fun onError(e: ApiError?): Boolean {
                return true
            }

        })
    }


}
