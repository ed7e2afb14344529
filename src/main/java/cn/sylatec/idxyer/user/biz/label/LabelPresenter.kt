/*
 * Loads a label page: the label itself, its academic items in pages, and whether the user follows
 * it. Results are kept in fields that the view and adapter read back. Each successful load calls
 * rebuildItemTypes, which regenerates itemTypes and headerCount from label and academicItems,
 * keeping row positions and getAcademicItem aligned. Paging uses a cursor: sortValue starts at 0,
 * each non-empty page moves it to the sortValue of its last item, and the next getLabelList
 * request sends it. mLabelDataManager must be assigned before any call, and results reach the view
 * through view2, which may be null.
 */
package cn.sylatec.idxyer.user.biz.label

import errorcallback.DataCallback
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.model.LabelIds
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.data.repository.LabelRepository
import presenter.BasePresenter
import app.error.ApiError

class LabelPresenter : BasePresenter<LabelView>() {
    /**
     * This is the number of rows ahead of the academic items: 1 once label is set, otherwise 0.
     */
    var headerCount: Int = 0
        private set
    /**
     * For example, if a page ends with an item whose sortValue is 42, the next request passes 42;
     * an empty page leaves the cursor where it was.
     */
    private var sortValue: Int = 0
    private val pageSize: Int = 16
    val itemTypes: MutableList<Int> = mutableListOf()
    val academicItems: MutableList<AcademicItemBean> = mutableListOf()
    /**
     * This is held apart from label so that a follow check finishing before the label arrives is
     * not lost; rebuildItemTypes copies it onto label.
     */
    var followed: Boolean = false
    var label: Label? = null
    lateinit var mLabelDataManager: LabelRepository

    fun loadLabel(labelId: Int) {
        subscribe(mLabelDataManager.getLabel(labelId), object : DataCallback<Label>() {
            override fun onSuccess(label: Label) {
                this@LabelPresenter.label = label
                rebuildItemTypes()
                view2?.showLabel(label)
            }

            override fun onError(pRestError: ApiError): Boolean {
                return true
            }

        })

    }

    /**
     * It makes the same request and does the same bookkeeping as loadMoreAcademicItems, but it
     * hands the page to showAcademicItems and shows nothing on failure.
     */
    fun loadAcademicItems(labelId: Int) {
        subscribe(mLabelDataManager.getLabelList(sortValue, labelId, pageSize), object : DataCallback<AcademicList>() {
            override fun onSuccess(data: AcademicList) {
                val academicItems = data.items
                // A null items list throws here; an empty one leaves sortValue as it was.
                if (academicItems!!.isNotEmpty()) {
                    sortValue = academicItems[academicItems.size -1].sortValue
                }
                // Pages are appended, never replaced, so academicItems grows with every successful
                // call.
                this@LabelPresenter.academicItems.addAll(academicItems)
                rebuildItemTypes()
                view2?.showAcademicItems(academicItems)
            }

            override fun onError(pRestError: ApiError): Boolean {
                return true
            }
        })

    }

    /**
     * A failed page calls showLoadError so the view can react.
     */
    fun loadMoreAcademicItems(labelId: Int) {
        subscribe(mLabelDataManager.getLabelList(sortValue, labelId, pageSize), object : DataCallback<AcademicList>() {
            override fun onSuccess(data: AcademicList) {
                val academicItemBeans = data.items
                if (academicItemBeans.isNotEmpty()) {
                    sortValue = academicItemBeans[academicItemBeans.size -1].sortValue
                }
                this@LabelPresenter.academicItems.addAll(academicItemBeans)
                rebuildItemTypes()
                view2?.appendAcademicItems(academicItemBeans)
            }

            override fun onError(pRestError: ApiError): Boolean {
                view2?.showLoadError()
                return true
            }
        })
    }

    fun checkFollowed(labelId: Int) {
        subscribe(mLabelDataManager.getFollowedLabelIds(labelId), object : DataCallback<LabelIds>() {
            override fun onSuccess(labelIds: LabelIds) {
                val items = labelIds.items
                // followed is set to true only when labelId appears among the returned ids; this
                // loop never sets it to false.
                items.forEach {
                    if (it == labelId) {
                        followed = true
                    }
                }
                val ids = labelIds.items
                // The rows are rebuilt and the view is told only when at least one id came back.
                if (ids != null && ids.isNotEmpty()) {
                    rebuildItemTypes()
                    view2?.showLabelIds(ids)
                }

            }


            override fun onError(pRestError: ApiError): Boolean {
                return true
            }
        })
    }

    /**
     * Skips the header rows. With a label loaded, position 0 is the header and position 3 gives
     * academicItems[2]. Positions outside the items give null.
     */
    fun getAcademicItem(position: Int): AcademicItemBean? {
        val size = academicItems.size
        val pos = position - headerCount
        return if (pos >= 0 && size > pos) {
            academicItems[pos]
        } else {
            null
        }
    }

    /**
     * The request is chosen from the label's current isFollowed. A success flips both
     * label.isFollowed and followed, so a later rebuild keeps the new state.
     */
    fun toggleFollow(label: Label) {
        if (label.isFollowed) {
            unfollow(label)
        } else {
            follow(label)
        }
    }

    private fun follow(label: Label) {
        subscribe(mLabelDataManager.followLabel(label.id), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                followed = true
                label.isFollowed = true
                view2?.onFollowSuccess(label)
            }

            override fun onError(pRestError: ApiError): Boolean {
                return false
            }

        })
    }

    private fun unfollow(label: Label) {
        subscribe(mLabelDataManager.unfollowLabel(label.id), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                followed = false
                label.isFollowed = false
                view2?.onUnfollowSuccess(label)
            }


        })
    }

    // One header row for the label (type 4 for category 15, else 3), then one row (type 1) per academic item
    private fun rebuildItemTypes() {
        headerCount = 0
        itemTypes.clear()
        label?.let {
            // This keeps the header in line with the latest follow check or toggle. Example: a
            // label whose categoryId is not 15, plus 2 items, gives itemTypes [3, 1, 1] and
            // headerCount 1.
            it.isFollowed = followed
            headerCount++
            if (it.categoryId == 15){
                itemTypes.add(4)
            }else{
                itemTypes.add(3)
            }

        }
        for (i in 0 until academicItems.size) {
            itemTypes.add(1)
        }
    }

}
