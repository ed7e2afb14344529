/*
 * Reads the "post_type" extra, defaulting to 1, and adds a PostFeaturedFragment for that type to
 * its container. start() builds the intent that carries this extra.
 */
package cn.sylatec.idxyer.biz.post.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R

class PostFeaturedActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        setContentView(R.layout.fragment_container)

        getTitleDivider().visibility = View.GONE


        // The key must match the one start() writes. A missing extra falls back to 1.
        val fragment = PostFeaturedFragment.newInstance(intent.getIntExtra("post_type", 1))

        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
    }


    companion object {
        fun start(context: Context, postType: Int) {
            val intent = Intent(context, PostFeaturedActivity::class.java)
            intent.putExtra("post_type", postType)
            context.startActivity(intent)
        }
    }
}
