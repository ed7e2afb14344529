package cn.sylatec.idxyer.label.biz.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.biz.post.discovery.DiscoveryTopFragment

/**
 * 编辑推荐
 */
class EditorRecommendActivity : BaseActivity() {
    /**
     * Takes no extras; any Context works, though a non-Activity context needs its own new-task
     * flag to start this.
     */
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EditorRecommendActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        setToolbarTitle("编辑推荐")

        val discoveryTopFragment = DiscoveryTopFragment()

        // A new fragment is added on every onCreate, including after a configuration change, so
        // the restored instance and this one can both sit in the container.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, discoveryTopFragment)
            .commit()
    }

}
