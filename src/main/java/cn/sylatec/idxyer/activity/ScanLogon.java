/*
 * Scan-login confirmation screen: onCreate reads the scanned "code" extra and wires the confirm
 * and cancel buttons, and the single callback field receives the reply to the confirm request.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.os.Bundle;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.app.ResultCallback;

public class ScanLogon extends BaseActivity {
    /**
     * Created with the activity, so it already exists when a confirm click posts the request.
     */
    ResultCallback callback = new ScanLogon$3(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_logon);
        setTitle("扫码登录");
        final String code = getIntent().getStringExtra("code");
        findViewById(R.id.scan_btn_logon).setOnClickListener(new ScanLogon$1(this, code));
        findViewById(R.id.scan_btn_cancel).setOnClickListener(new ScanLogon$2(this));
    }
}
