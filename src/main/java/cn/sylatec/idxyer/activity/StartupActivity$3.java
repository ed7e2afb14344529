/*
 * Runnable that leaves the startup screen by starting Main and finishing itself, carrying over at
 * most one launch payload from the startup intent.
 */
package cn.sylatec.idxyer.activity;

import android.content.Intent;
import android.net.Uri;

class StartupActivity$3 implements Runnable {
    final StartupActivity activity;

    StartupActivity$3(StartupActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, Main.class);
        // pass on the deep link or push payload that started the app
        if (activity.getIntent().getBooleanExtra("export", false)) {
            Uri uri = activity.getIntent().getData();
            intent.putExtra("export", true);
            intent.setData(uri);
        } else {
            if (activity.getIntent().getBundleExtra("jpush") != null) {
                intent.putExtra("jpush", activity.getIntent().getBundleExtra("jpush"));
            } else {
                if (activity.getIntent().getSerializableExtra("mipush") != null) {
                    intent.putExtra("mipush", activity.getIntent().getSerializableExtra("mipush"));
                }
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
