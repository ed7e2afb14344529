/*
 * Shows the open book's table of contents in an expandable list and moves the reader to a chosen
 * entry. onCreateView only inflates the list and a shadow image. onActivityCreated reads the
 * FBReaderApp singleton, styles the list by color profile, builds a BookTocAdapter, expands
 * groups, selects the current entry and attaches listeners. Clicks on leaf groups and on all
 * children go through gotoReference, which finishes the host activity and moves the book text view
 * to the entry's paragraph. A scroll listener shows the shadow whenever the first visible row is
 * not flush with the top.
 */
package cn.sylatec.idxyer.book.reader

import app.book.adapter2.BookTocAdapter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.ImageView
import org.geometerplus.fbreader.bookmodel.TOCTree
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.zlibrary.core.application.ZLApplication
import resources.R
import app.util.gone
import app.util.visible

class TOCFragment : Fragment(){

    /**
     * Set in onActivityCreated; every method that uses it with !! must run after that.
     */
    private var fbReader: FBReaderApp? = null
    private var listView: ExpandableListView? = null

    private var cache: HashMap<*, *>? = null
    private var shadowView: ImageView ?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.public_expandable_listview, container, false)
        listView = rootView?.findViewById(R.id.expandable_listview)
        shadowView = rootView?.findViewById(R.id.iv_shadow)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fbReader = ZLApplication.Instance() as FBReaderApp

        val profileName = fbReader!!.ViewOptions.ColorProfileName.value
        val defaultLight = "defaultLight"
        // Only the exact name defaultLight gets the drawable dividers. Any other profile,
        // including null, gets the dark divider color and dark background.
        if (profileName == defaultLight) {
            listView!!.setDivider(ContextCompat.getDrawable(context!!, R.drawable.bg_book_toc_devider))
            listView!!.setChildDivider(ContextCompat.getDrawable(context!!, R.drawable.bg_book_toc_devider))
        } else {
            listView!!.setDivider(ColorDrawable(ContextCompat.getColor(context!!, R.color.color_38393C)))
            listView!!.setBackgroundResource(R.color.color_2b2c30)
        }
        // Set after setDivider because setDivider resets the height to the drawable's intrinsic
        // height; the value is in pixels.
        listView!!.setDividerHeight(1)
        // null removes the default expand arrow.
        listView!!.setGroupIndicator(null)

        val tree = fbReader!!.Model.TOCTree
        val paragraphsNumber = fbReader!!.Model.textModel.paragraphsNumber
        val currentTOCElement = fbReader!!.currentTOCElement
        // Without a current TOC element or a profile name, the adapter is null, the list stays
        // empty and the expand loop is skipped.
        val adapter = if (currentTOCElement != null && profileName != null)
            BookTocAdapter(activity!!, tree, profileName, paragraphsNumber, currentTOCElement)
        else
            null
        listView!!.setAdapter(adapter)

        if (adapter != null) {
            var i = 0
            val max = adapter.groupCount - 1
            while (i < max) {
                listView!!.expandGroup(i)
                i++
            }
        }

        // The index is a position in a depth-first, pre-order flattening of the tree, with the
        // root excluded. For chapters A (holding A1 and A2) and B, the order is A, A1, A2, B, so B
        // gives 3.
        val findIndex = currentTOCElement?.let { indexOfTree(tree, it) }
        findIndex?.run {
            listView!!.setSelection(this)
        }


        listView!!.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                val adapter = parent!!.expandableListAdapter
                val tree = adapter.getGroup(groupPosition) as TOCTree
                // Returning true consumes the click so a leaf group does not toggle; returning
                // false lets groups with children expand or collapse as usual.
                if (!tree.hasChildren()) {
                    gotoReference(tree)
                    return true
                }
                return false
            }
        })

        listView!!.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                val adapter = parent!!.expandableListAdapter
                val tree = adapter.getChild(groupPosition, childPosition) as TOCTree
                gotoReference(tree)
                return true
            }
        })

        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                listView?.run {
                    if (getChildAt(0) != null) {
                        // A nonzero top means the first row is partly scrolled out, and the shadow
                        // shows. An empty list, or a first row at exactly 0, hides it.
                        if (getChildAt(0).top != 0) {
                            // 滑动到隐藏了阴影的位置，顶上的group部分显示阴影
                            shadowView?.visible()
                            return
                        }
                    }
                    shadowView?.gone()
                }
            }
        })

    }

    /**
     * Matches by reference (===), so only the very object from currentTOCElement is found; if
     * nothing matches, the result is 0, the first row.
     */
    private fun indexOfTree(tree: TOCTree, find: TOCTree): Int {
        val trees = ArrayList<TOCTree>()
        collectTrees(tree, trees)
        for (index in trees.indices) {
            if (trees[index] === find) {
                return index
            }
        }
        return 0
    }

    /**
     * Recurses only into subtrees that report children; the parent passed in is never added
     * itself.
     */
    private fun collectTrees(parent: TOCTree, result: MutableList<TOCTree>) {
        for (subtree in parent.subtrees()) {
            result.add(subtree)
            if (subtree.hasChildren()) {
                collectTrees(subtree, result)
            }
        }
    }

    private fun gotoReference(tree: TOCTree) {
        val ref = tree.reference
        if (ref != null) {
            // References at or past the paragraph count are ignored, so the click does nothing and
            // the activity stays open.
            if (ref.ParagraphIndex < this.fbReader!!.Model.textModel.paragraphsNumber) {
                val activity = activity!!
                // The activity is finished first. Then the singleton's book text view is moved to
                // the start of the paragraph, with element and character offsets 0, and shown.
                activity.finish()
                val fbreader = ZLApplication.Instance() as FBReaderApp
                fbreader.BookTextView.gotoPosition(ref.ParagraphIndex, 0, 0)
                fbreader.showBookTextView()
            }
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }


}
