/*
 * Fetches badge data from the repository and keeps it in lists and level fields that the view
 * reads. loadBadges zips the overview with the type 1 list, fills count, identityItems,
 * achieveItems and type1Items, then calls the view's detachView. loadBadgeListByType appends one
 * type's list and passes that batch to showBadges, and loadHighestBadges only sets the
 * highest-level fields. Each load appends rather than replaces, so repeating a load, or running
 * both loadBadges and loadBadgeListByType(1), puts the same items into a list twice.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.BadgeListNew
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import presenter.BasePresenter

//徽章Presenter
class BadgePresenter2(private val mOCDataManager: OpenClassRepository) : BasePresenter<BadgeView3>()
{
    //徽章总数量
    var count: Int = 0
        /**
         * Writable only inside the presenter, set from the overview's count in applyBadgeData.
         */
        private set
    //各类型徽章的最高等级(减 1)
    var highestType2Level: Int = 0
    var highestType3Level: Int = 0
    var highestType4Level: Int = 0

    //身份徽章Items
    val identityItems: ArrayList<BadgeTypeList> = ArrayList()
    //成就徽章Items
    val achieveItems: ArrayList<BadgeTypeList> = ArrayList()
    //类型 1 徽章Items
    val type1Items: ArrayList<BadgeTypeList> = ArrayList()
    //类型 2 徽章Items
    val type2Items: ArrayList<BadgeTypeList> = ArrayList()
    //类型 3 徽章Items
    val type3Items: ArrayList<BadgeTypeList> = ArrayList()
    //类型 4 徽章Items
    val type4Items: ArrayList<BadgeTypeList> = ArrayList()

    /**
     * 同时加载徽章总览与类型 1 的徽章列表
     */
    fun loadBadges() {
        // zip waits for both requests and emits once when both have answered, so applyBadgeData
        // gets the overview and the type 1 list together.
        subscribe3(
                Observable.zip(
                        mOCDataManager.getUserBadgeListNew(),
                        mOCDataManager.getUserBadgeListByType(1),
                        BiFunction<BadgeListNew, List<BadgeTypeList>, Unit> { t1, t2 ->
                            applyBadgeData(t1, t2)
                        }),
                object : DataCallback<Any>() {
                    override fun onSuccess(data: Any) {
                        // Reached only after applyBadgeData has filled the lists.
                        getView2()?.detachView()
                    }
                }
        )
    }

    /**
     * 将列表数据绑定到对应的 Items 中
     */
    private fun applyBadgeData(bln: BadgeListNew, list: List<BadgeTypeList>) {
        //将徽章列表数量的数据赋值给 count
        count = bln.count
        //将身份徽章列表里的数据添加到 identityItems
        identityItems.addAll(bln.identityItems)
        //将成就徽章列表里的数据添加到 achieveItems
        achieveItems.addAll(bln.achieveItems)
        //将类型 1 徽章列表里的数据添加到 type1Items
        type1Items.addAll(list)
    }

    /**
     * 加载用户承载徽章的最高等级接口
     */
    fun loadHighestBadges() {
        subscribe3(
                mOCDataManager.getUserBadgeHighestLevel(),
                object : DataCallback<List<BadgeTypeList>>() {
                    override fun onSuccess(badgeHighestList: List<BadgeTypeList>) {
                        //遍历徽章元素
                        for (badge in badgeHighestList) {
                            when (badge.badgeType) {
                                2 -> {
                                    // Stored one below the reported level, so a type 2 badge at
                                    // level 4 gives 3. Types other than 2, 3 and 4 are ignored,
                                    // and if a type repeats, the last entry wins.
                                    highestType2Level = badge.badgeLevel - 1
                                }
                                3 -> {
                                    highestType3Level = badge.badgeLevel - 1
                                }
                                4 -> {
                                    highestType4Level = badge.badgeLevel - 1
                                }
                            }
                        }
                    }

                    override fun onError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * 加载对应类别的徽章列表
     * @param type 徽章类别
     */
    fun loadBadgeListByType(type: Int) {
        subscribe3(
                mOCDataManager.getUserBadgeListByType(type),
                object : DataCallback<List<BadgeTypeList>>() {
                    override fun onSuccess(dataList: List<BadgeTypeList>) {
                        // Types outside 1 to 4 are not stored, yet their list still reaches
                        // showBadges below.
                        when (type) {
                            1 -> {
                                type1Items.addAll(dataList)
                            }
                            2 -> {
                                type2Items.addAll(dataList)
                            }
                            3 -> {
                                type3Items.addAll(dataList)
                            }
                            4 -> {
                                type4Items.addAll(dataList)
                            }
                        }
                        // The view gets only this response's items, not the whole accumulated list
                        // for the type.
                        getView2()?.showBadges(dataList as ArrayList<BadgeTypeList>)
                    }
                })
    }

}
