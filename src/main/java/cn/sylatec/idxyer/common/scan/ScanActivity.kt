package cn.sylatec.idxyer.common.scan

import android.os.Bundle
import android.view.View
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R

/**
 * 扫一扫。The camera that reads the code is a device this build does not have (its host is
 * Robolectric): the screen shows the frame and the hint, and 返回 closes it.
 */
class ScanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_activity)
        findViewById<View>(R.id.scan_back).setOnClickListener { finish() }
    }
}
