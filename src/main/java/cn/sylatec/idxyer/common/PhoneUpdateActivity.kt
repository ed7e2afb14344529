/*
 * Keeps the update button in step with the phone field: a text watcher enables the button and
 * switches its background whenever the field holds text, and a click shows the entered number in a
 * toast. setContentView must run before setupListeners, because the synthetic view references find
 * their views in the inflated layout.
 */
package cn.sylatec.idxyer.common

import android.os.Bundle
import android.text.Editable
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.activity_phone_number_update.*
import cn.sylatec.idxyer.util.ToastUtil

class PhoneUpdateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_number_update)
        setupListeners()
    }

    private fun setupListeners() {
        et_phone_number.addTextChangedListener(object: android.text.TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Any non-empty text counts, with no check of length or format, so one digit
                // already enables the button and clearing the field disables it again.
                if (editable!=null && editable.length > 0) {
                    btn_update_phone_number.setBackgroundResource(R.drawable.bg_9a7acf_corners_twenty_five)
                    btn_update_phone_number.isEnabled = true
                } else{
                    btn_update_phone_number.setBackgroundResource(R.drawable.bg_e6e6e6_corners_twenty_five)
                    btn_update_phone_number.isEnabled = false
                }
                // The toast reads isEnabled after the branch above, so it shows the state just
                // set, true or false.
                ToastUtil.show(this@PhoneUpdateActivity, btn_update_phone_number.isEnabled.toString())
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        btn_update_phone_number.setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                ToastUtil.show(this@PhoneUpdateActivity, " " + et_phone_number.text)
            }
        })
    }
}
