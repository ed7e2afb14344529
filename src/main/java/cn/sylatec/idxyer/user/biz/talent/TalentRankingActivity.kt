package cn.sylatec.idxyer.user.biz.talent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R

/**
 * The overall ranking of talents across departments.
 */
class TalentRankingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talent_ranking)
        setTitle(R.string.user_talent_ranking_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.talent_ranking_container,
                            TalentListFragment.newInstance(TalentListFragment.ALL, getString(R.string.user_talent_ranking_title)))
                    .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TalentRankingActivity::class.java))
        }
    }
}
