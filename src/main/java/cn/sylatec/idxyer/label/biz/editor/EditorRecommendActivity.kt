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

        // The fragment is added only on a fresh start; after a configuration change the
        // restored instance stays in the container.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, discoveryTopFragment)
                .commit()
        }
    }

}
