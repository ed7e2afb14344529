package cn.sylatec.core.base.ui;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * 后台任务服务：enqueueWork 排队的每个 Intent 依次交给 {@link #onHandleIntent} 在工作线程处理。
 */
public abstract class JobIntentService extends android.support.v4.app.JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    protected abstract void onHandleIntent(@NonNull Intent intent);
}
