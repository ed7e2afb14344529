/*
 * Builds the e-book library tab: a row of grade tabs, a search bar and a category list loaded over
 * Retrofit. Clicks lead elsewhere: the search bar opens BookSearchActivity, a grade tab opens
 * BookListActivity by grade, and a category row opens it by category. Page-view tracking is
 * started and stopped from both setUserVisibleHint and onResume/onPause. The tracking flag keeps
 * those paths from sending duplicate events.
 */
package cn.sylatec.idxyer.book.fragment

import analytics.PageEvent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.book.R
import app.book.adapter.BookCategoryAdapter
import app.booksearch.BookServiceProvider
import account.UserManager
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.book.activity.BookListActivity
import cn.sylatec.idxyer.book.activity.BookSearchActivity
import cn.sylatec.idxyer.book.model.BookCategoryResponse
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import kotlinx.android.synthetic.main.fragment_recyclerview.iv_shadow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookCategoryFragment : Fragment(), BookCategoryAdapter.OnCategoryClickListener {
    /**
     * Nullable views set in onCreateView; the callbacks below use safe calls because they may run
     * without a view.
     */
    private var recyclerView: RecyclerView? = null
    private var tabLayout: TabLayout? = null
    private var searchLayout: ConstraintLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        recyclerView = contentView?.findViewById(R.id.recyclerView)
        tabLayout = contentView?.findViewById(R.id.tl_lv)
        searchLayout = contentView?.findViewById(R.id.cl_book_search)

        setupTabs()

        bindSearchClick()

        setupRecyclerView()

        contentView?.findViewById<TextView>(R.id.tv_grade)?.let {
            // Fills the header with the grade from UserManager, formatted into a string resource.
            it.text = getString(R.string.title_current_lv, UserManager.getInstance().getGrade().toString())
        }

        return contentView
    }

    private fun bindSearchClick() {
        // If the fragment has no context when clicked, the click does nothing.
        searchLayout?.setOnClickListener({ context?.let { it1 -> BookSearchActivity.start(it1) } })
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = linearLayoutManager
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context?.let {
            // If the drawable cannot be loaded, the divider keeps its default look.
            val drawable = ContextCompat.getDrawable(it, R.drawable.layer_list_listview_divider)
            if (drawable != null) {
                divider.setDrawable(drawable)
            }
        }
        recyclerView?.addItemDecoration(divider)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // show the shadow once the list is scrolled away from the top
                if (recyclerView.canScrollVertically(-1)) {
                    visible(iv_shadow)
                } else {
                    gone(iv_shadow)
                }
            }
        })
    }

    private fun setupTabs() {
        tabLayout?.apply {
            // The range 3..7 is inclusive, so five tabs are built, and every value has a
            // background in the when below.
            for (i in 3..7) {
                // Inflating against a throwaway LinearLayout without attaching it gives the tab
                // view LinearLayout layout params.
                val viewTab = LayoutInflater.from(this@BookCategoryFragment.context).inflate(R.layout.view_grade_special, LinearLayout(this@BookCategoryFragment.context), false)
                viewTab.findViewById<TextView>(R.id.tv_special_title).text = getString(R.string.title_special_lv, i.toString())
                viewTab.findViewById<TextView>(R.id.tv_special_tips).text = getString(R.string.title_special_tips, i.toString())
                when (i) {
                    3 -> viewTab.setBackgroundResource(R.drawable.bg_52c8a5_4)
                    4 -> viewTab.setBackgroundResource(R.drawable.bg_3e9fe5_4)
                    5 -> viewTab.setBackgroundResource(R.drawable.bg_ff9d55_4)
                    6 -> viewTab.setBackgroundResource(R.drawable.bg_ff7c55_4)
                    7 -> viewTab.setBackgroundResource(R.drawable.bg_f75c5c_4)
                }
                addTab(newTab().setCustomView(viewTab))
                // The click goes on the custom view and carries the loop's grade value.
                viewTab.setOnClickListener(GradeTabClickListener(i, this@BookCategoryFragment))
            }
        }
        tabLayout?.isSelected=false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so recyclerView already exists when the adapter is set.
        loadCategories()
    }

    private fun loadCategories() {
        // The request is made with the application context rather than the fragment's.
        val context = CoreApplicationLike.getInstance().application
        BookServiceProvider.getService(context).bookCategoryList
                .enqueue(object : Callback<IdxyerBaseResponse<BookCategoryResponse?>?> {
                    override fun onResponse(call: Call<IdxyerBaseResponse<BookCategoryResponse?>?>, response: Response<IdxyerBaseResponse<BookCategoryResponse?>?>) {
                        response.isSuccessful
                        val baseBean = response.body()
                        // A null body or success false leaves the list without an adapter and
                        // shows no message.
                        if (baseBean != null && baseBean.success) {
                            // results or its items may be null; the value is passed straight to
                            // the adapter.
                            recyclerView?.adapter = BookCategoryAdapter(baseBean.results?.items, this@BookCategoryFragment)
                        }
                    }

                    override fun onFailure(call: Call<IdxyerBaseResponse<BookCategoryResponse?>?>, t: Throwable) {
                        ToastUtils2.showShort(activity, R.string.network_error)
                    }
                })
    }

    override fun onCategoryClick(categoryId: Int, name: String) {
        BookListActivity.start(context, categoryId, name)
    }

    /**
     * Handles tab switches in a paged host, alongside onResume/onPause for the screen's own
     * lifecycle.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startTracking()
        } else {
            stopTracking()
        }
    }

    override fun onResume() {
        startTracking()
        super.onResume()
    }

    override fun onPause() {
        stopTracking()
        super.onPause()
    }

    /**
     * Set only while a resume event is open, so each onResume event gets at most one matching
     * onPause.
     */
    private var tracking = false

    private fun startTracking() {
        // Needs userVisibleHint as well. For example, onResume on a hidden page sends nothing, and
        // a later setUserVisibleHint(true) starts tracking.
        if (userVisibleHint && !tracking) {
            tracking = true
            PageEvent.newBuilder("app_p_ebook_library")
                    .onResume()
        }
    }

    private fun stopTracking() {
        if (tracking) {
            tracking = false
            PageEvent.newBuilder("app_p_ebook_library")
                    .onPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
