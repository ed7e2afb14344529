package cn.sylatec.core.base.ui;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 后台任务服务：enqueueWork 交来的每个任务依次在工作线程里交给 onHandleIntent，全部做完后服务自行结束。
 */
public abstract class JobIntentService extends IntentService {

    public JobIntentService() {
        super("JobIntentService");
    }

    /**
     * @param jobId 任务编号，同一个服务的任务要用同一个编号
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        Intent intent = new Intent(work);
        intent.setComponent(new ComponentName(context, cls));
        context.startService(intent);
    }
}
