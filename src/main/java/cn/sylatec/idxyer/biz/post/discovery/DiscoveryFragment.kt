/*
 * Hosts the discovery top page. It inflates an empty container and adds a DiscoveryTopFragment
 * under a fixed tag. On recreation it instead finds the restored fragment by that tag, sets itself
 * as its listener again and shows it. Visibility changes reach the top page only while the page
 * stack holds at most one entry.
 */
package cn.sylatec.idxyer.biz.post.discovery

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.R
import java.util.Stack

class DiscoveryFragment : BaseFragment(), DiscoveryTopListener {

    private var fragmentManager: FragmentManager? = null
    private var topFragment: DiscoveryTopFragment? = null
    private var pageStack: Stack<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The activity's fragment manager is used, so the tag lookup after recreation searches the
        // activity's fragments.
        fragmentManager = activity?.supportFragmentManager
        pageStack = Stack()
        if (savedInstanceState != null) {
            // the top fragment was restored by the fragment manager; reattach the listener and show it
            topFragment = fragmentManager!!.findFragmentByTag("DiscoveryTopFragment") as DiscoveryTopFragment
            topFragment?.setListener(this)
            fragmentManager?.beginTransaction()?.show(topFragment)?.commit()
        } else {
            topFragment = DiscoveryTopFragment()
            topFragment?.setListener(this)
            fragmentManager?.beginTransaction()?.add(R.id.fragment_container,
                    topFragment,
                    "DiscoveryTopFragment")?.commit()
        }
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // This condition is the same as size <= 1. An empty stack or a single entry forwards the
        // change, while a size of 2 does not.
        if (pageStack != null && ((!pageStack!!.isEmpty() && pageStack!!.size == 1) || pageStack!!.empty())) {
            topFragment?.onVisibleChanged(isVisible)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
