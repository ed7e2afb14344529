package cn.sylatec.idxyer.user.biz.talent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.CredentialsBean
import cn.sylatec.idxyer.R
import java.util.Date

/**
 * The talent's certificate: number, holder and expiry.
 */
class TalentCredentialsActivity : BaseBindPresenterActivity<TalentApplyPresenter>(), TalentApplyView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talent_credentials)
        setTitle(R.string.preview_talent_credentials)
        presenter.loadCredentials()
    }

    override fun showCredentials(bean: CredentialsBean) {
        findViewById<TextView>(R.id.talent_credentials_no_tv).text = getString(R.string.user_credentials_no, bean.certNo)
        findViewById<TextView>(R.id.talent_credentials_name_tv).text =
                if (bean.realName.isEmpty()) bean.nickName else bean.realName
        findViewById<TextView>(R.id.talent_credentials_expire_tv).text =
                getString(R.string.user_credentials_expire, TimeFormatter.formatDate(Date(bean.expireDate), "yyyy-MM-dd"))
    }

    override fun showError(errorMsg: String) {
        ToastUtils2.showShort(this, errorMsg)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TalentCredentialsActivity::class.java))
        }
    }
}
