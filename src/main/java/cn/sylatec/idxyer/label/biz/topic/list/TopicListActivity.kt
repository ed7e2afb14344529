package cn.sylatec.idxyer.label.biz.topic.list

import android.os.Bundle
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import com.module.common.annoation.Router

/**
 * 专题列表页面
 */

@Router(path = ["nativejump/topiclist"])
class TopicListActivity : BaseActivity() {
    override fun useBaseLayout(): Boolean = true

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Called on the support action bar only when it exists, ahead of inflating the content
        // layout.
        supportActionBar?.hide();
        setContentView(R.layout.fragment_container);

        // The fragment is added on the first creation only; after a restore the fragment manager
        // brings back the one already added.
        if (bundle == null) {
            val fragment = TopicListFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss()
        }
    }
}
