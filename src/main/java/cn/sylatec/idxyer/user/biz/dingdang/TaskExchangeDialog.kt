package cn.sylatec.idxyer.user.biz.dingdang

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.data.repository.UserRepository
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.dialog.DaggerBaseDialogFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.Amount
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Redeems a voucher card: the card number goes to the server, which credits its dingdang to the
 * user once; the amount credited is shown.
 */
class TaskExchangeDialog : DaggerBaseDialogFragment() {

    lateinit var userRepository: UserRepository

    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_task_exchange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.task_exchange_code_et)
        val submit = view.findViewById<TextView>(R.id.task_exchange_submit_tv)
        view.findViewById<TextView>(R.id.task_exchange_cancel_tv).setOnClickListener { dismissAllowingStateLoss() }
        submit.setOnClickListener {
            val code = input.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.showShort(activity, R.string.video_exchange_tip)
                return@setOnClickListener
            }
            submit.isEnabled = false
            subscription = userRepository.exchangeCode(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ amount: Amount ->
                        submit.isEnabled = true
                        ToastUtils2.showShort(activity, getString(R.string.user_exchange_success, amount.amount))
                        dismissAllowingStateLoss()
                    }, { error ->
                        submit.isEnabled = true
                        ToastUtils2.showShort(activity, getString(R.string.video_exchange_error, error.message ?: ""))
                    })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    companion object factory {
        fun create(): TaskExchangeDialog = TaskExchangeDialog()
    }
}
