/*
 * Lets the user pick one video sub-category in an untitled dialog. The starting id arrives as the
 * categoryId argument and is read in onActivityCreated, after which the categories are fetched
 * once from DataRepository and observed on the main thread. Tapping a tag makes it the selected id
 * in both the dialog and the adapter. Confirm sends that id to the target fragment through
 * onActivityResult with VideoTabFragment.Request_Category, while the close icon dismisses the
 * dialog without a result. A failed load or a null list hides both the list and the progress bar.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.data.DataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.VideoCategory
import cn.sylatec.idxyer.post.data.model.VideoSubCategory

/**
 * @description 视频分类选择 dialog
 *
 */
class VideoCategoryDialog : DialogFragment(), CategoryAdapter.CategorySelectionListener {

    /**
     * This is the selected sub-category id, and it is also the value confirm returns. It stays 0
     * until the argument is read, and 0 is also the value when the argument is missing.
     */
    private var categoryId: Int = 0
    private var categoryAdapter: CategoryAdapter? = null
    private var confirmView: TextView? = null
    private var categoryList: RecyclerView? = null
    private var loadingBar: ProgressBar? = null

    companion object VideoCategoryDialogFactory {

        fun newInstance(categoryId: Int): VideoCategoryDialog {
            val dialog = VideoCategoryDialog()
            val bundle = Bundle()
            // The id is placed in the arguments Bundle, which the fragment framework keeps across
            // re-creation.
            bundle.putInt("categoryId", categoryId)
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenUpAndDown)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_video_category, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.title_close_iv).setOnClickListener {
            this.dismissAllowingStateLoss()
        }
        confirmView = view.findViewById(R.id.title_confirm_tv)
        categoryList = view.findViewById(R.id.video_category_rv)
        loadingBar = view.findViewById(R.id.video_category_loading_pb)

        categoryList?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty and gets the field's current value, which is still 0 because
        // the arguments are read later; onNext passes the real id before filling the list.
        categoryAdapter = CategoryAdapter(categoryId, mutableListOf())
        categoryAdapter?.setItemListener(this)
        categoryList?.adapter = categoryAdapter
        confirmView?.setOnClickListener {
            // The result goes to the target fragment with the id last selected, or the original
            // id if none was tapped.
            targetFragment?.onActivityResult(VideoTabFragment.Request_Category, Activity.RESULT_OK, Intent().apply {
                this.putExtra("categoryId", categoryId)
            })
            this.dismissAllowingStateLoss()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            this.categoryId = it.getInt("categoryId", 0)
        }
        // Categories load only after categoryId is set, so onNext applies the right selection.
        loadCategories()
    }

    override fun onStart() {
        super.onStart()
        val activity = activity
        if (activity != null) {
            val dialog = dialog
            val window = dialog.window
            // The status bar shows dark icons with a stable layout, and the window draws the bar's
            // background in the translucent colour set below.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = ContextCompat.getColor(activity, R.color.color_30000000)
        }
    }


    private fun loadCategories() {
        DataRepository.getInstance().getVideoCategories()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<VideoCategory>>() {

                    // Every API error hides the list and the progress bar and returns true.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        hideContent()
                        return true
                    }

                    override fun onNext(t: List<VideoCategory>?) {
                        t?.let {
                            // The id is applied again before the list is swapped and the rows
                            // redrawn, so the starting sub-category appears checked.
                            categoryAdapter?.setCategoryId(categoryId)
                            categoryAdapter?.setCategories(it)
                            categoryAdapter?.notifyDataSetChanged()
                            loadingBar?.visibility = View.GONE
                        } ?: run {
                            // A null list is handled the same way as an error.
                            hideContent()
                        }
                    }
                })
    }

    override fun onSubCategorySelected(category: VideoSubCategory) {
        // Updating the adapter and redrawing moves the check to the tapped tag, and the field
        // update sets the id that confirm will send.
        categoryAdapter?.setCategoryId(category.id)
        categoryAdapter?.notifyDataSetChanged()
        this.categoryId = category.id
    }

    private fun hideContent() {
        // Only the list and the progress bar are hidden; the title bar with close and confirm
        // stays usable.
        categoryList?.visibility = View.GONE
        loadingBar?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
