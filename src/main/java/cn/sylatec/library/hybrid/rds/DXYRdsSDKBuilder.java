/*
 * Fluent builder that collects a project id, a context and an optional root folder name, then
 * creates a DXYRdsSDKImpl with its path config and its stored config loaded. If the context is
 * null or the project id is empty, build returns a new DXYRdsSDKImpl with none of these fields
 * filled in. The context check comes first because the Toast for a missing project id needs a
 * context.
 */
package cn.sylatec.library.hybrid.rds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class DXYRdsSDKBuilder {
    private String projectId;
    private Context context;
    // 资源包的根文件夹，可以为空
    private String projectRootDirName;

    public DXYRdsSDKBuilder setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public DXYRdsSDKBuilder setProjectRootDirName(String projectRootDirName) {
        this.projectRootDirName = projectRootDirName;
        return this;
    }

    public DXYRdsSDKBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DXYRdsSDK build() {
        DXYRdsSDKImpl dxyRdsSDK = new DXYRdsSDKImpl();
        if (context == null) {
            // 没有 context 无法显示 Toast
            Log.e("DXYRdsSDKBuilder", "没有设置 context");
            return new DXYRdsSDKImpl();
        }
        if (TextUtils.isEmpty(projectId)) {
            Toast.makeText(context, "没有设置 projectId", Toast.LENGTH_SHORT).show();
            return new DXYRdsSDKImpl();
        }
        dxyRdsSDK.mProjectId = projectId;
        // 检查context
        dxyRdsSDK.mContext = context instanceof Activity ? context.getApplicationContext() : context;
        // 获取配置信息
        dxyRdsSDK.mRdsFilePathConfig = new RdsFilePathConfig(context, projectId, projectRootDirName);
        dxyRdsSDK.mRdsConfigBean = RdsConfigUtil.getRdsConfig(context, projectId);

        return dxyRdsSDK;
    }

    /**
     * Shortcut that starts a builder with the context already set; setProjectId still has to be
     * called before build.
     */
    public static DXYRdsSDKBuilder builder(Context context) {
        return new DXYRdsSDKBuilder().setContext(context);
    }
}
