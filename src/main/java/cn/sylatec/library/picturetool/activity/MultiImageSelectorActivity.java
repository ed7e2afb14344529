/*
 * Hosts the multi-image picker: onCreate reads the limit, camera flag and preselected count from
 * the launching intent, passes them to a MultiImageSelectorFragment, and the fragment reports
 * picks back through the ImageSelectCallback methods. Single mode returns at once on the first
 * pick or camera shot; multi mode collects paths in selectedPaths, keeps the commit button's label
 * and enabled state in step, and returns the list when commit is tapped or a local complete
 * broadcast arrives. Each return puts the paths under select_result with RESULT_OK; the back
 * button cancels.
 */
package cn.sylatec.library.picturetool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import callback.ImageSelectCallback;
import res.R;

import java.util.ArrayList;

/**
 * 多图选择器主界面，用于包含相册主界面实例
 */
public class MultiImageSelectorActivity extends BaseActivity implements ImageSelectCallback {

    /**
     * Paths picked in this session; it is the only list returned, and it is also handed to the
     * fragment as default_result.
     */
    private ArrayList<String> selectedPaths = new ArrayList();
    //复选模式下允许选择的最大个数
    private int maxSelectCount = 1;
    //复选模式下已经选择的个数
    private int preselectedCount = 0;
    //复选模式下，确定按钮
    private Button commitButton;
    //选择模式：0、单选；1、复选(多选)
    private int selectCountMode;
    //选择完成广播接收器
    private BroadcastReceiver completeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage_selector);
        Intent intent = getIntent();
        //获取传递过来的最大选择图片数量，默认为9张，不大于1则为单选
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        // For example a limit of 9 selects multi mode, while 1, 0 or a negative value selects
        // single mode.
        if (maxSelectCount > 1)
            selectCountMode = 1;
        else
            selectCountMode = 0;
        //显示相机按钮
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        //是否已有图片被选择
        if (selectCountMode == 1 && intent.hasExtra("default_list"))
            preselectedCount = intent.getIntExtra("default_list", 0);

        //创建相册主界面
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", maxSelectCount);
        bundle.putInt("select_count_mode", selectCountMode);
        bundle.putBoolean("show_camera", showCamera);
        // The preselected count is passed to the fragment under the max_selected_count key.
        bundle.putInt("max_selected_count", preselectedCount);
        bundle.putStringArrayList("default_result", selectedPaths);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                .commit();
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText(R.string.pt_select_image_title);

        //显示复选模式下的确定按钮，单选模式下隐藏此按钮
        commitButton = (Button) findViewById(R.id.commit);
        if (selectCountMode == 0)
            commitButton.setVisibility(View.GONE);
        else {
            commitButton.setVisibility(View.VISIBLE);
            if (preselectedCount + selectedPaths.size() > 0) {
                // With a limit of 9 and 2 preselected this shows 0 against 7 remaining slots;
                // since selectedPaths is still empty here, this branch only runs when
                // preselectedCount is above 0.
                commitButton.setText(String.format(getString(R.string.format_selected_count_str), selectedPaths.size(), maxSelectCount-preselectedCount));
                commitButton.setEnabled(true);
            } else {
                commitButton.setText(R.string.tip_menu_ok);
                commitButton.setEnabled(false);
            }
            commitButton.setOnClickListener(clickListener);
        }
        //注册完成广播
        registerCompleteReceiver();
    }

    /**
     * 返回按钮和确定按钮的点击监听器
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.commit&&selectedPaths != null&& selectedPaths.size() > 0)
                    returnSelectedList(selectedPaths);


        }
    };

    /**
     * 回调数据给选择请求
     */
    private void returnSelectedList(ArrayList<String> selectedPaths){
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 注册完成选择的广播接收器
     */
    private void registerCompleteReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();

        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("complete")) {
                    if(selectedPaths != null&& selectedPaths.size() > 0)
                    returnSelectedList( selectedPaths);
                }
            }
        };
        intentFilter.addAction("complete");
        // Registered on the local broadcast manager, so only broadcasts sent inside this app with
        // action complete reach it; onDestroy unregisters it.
        broadcastManager.registerReceiver(completeReceiver, intentFilter);
    }

    @Override
    public void onSingleImageSelected(String path){
        // Single-mode path: the first pick ends the screen via returnResult with a one-element
        // list.
        selectedPaths.add(path);
        returnResult(selectedPaths);
    }

    @Override
    public void onImageSelected(String path) {
        // Ignores repeat picks of the same path so the count is not inflated.
        if (!selectedPaths.contains(path))
            selectedPaths.add(path);
        if (preselectedCount + selectedPaths.size() > 0) {
            commitButton.setText(String.format(getString(R.string.format_selected_count_str), selectedPaths.size(), maxSelectCount-preselectedCount));
            if (!commitButton.isEnabled())
                commitButton.setEnabled(true);
        }
    }

    @Override
    public void onImageUnselected(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            commitButton.setText(String.format(getString(R.string.format_selected_count_str), selectedPaths.size(), maxSelectCount-preselectedCount));
        } else
            commitButton.setText(String.format(getString(R.string.format_selected_count_str), selectedPaths.size(), maxSelectCount-preselectedCount));
        // When no paths remain and none were preselected, the button goes back to the plain OK
        // label and is disabled.
        if (preselectedCount + selectedPaths.size() == 0) {
            commitButton.setText(R.string.tip_menu_ok);
            commitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(Uri path) {
        if(path!=null){
            // The file path of the shot is returned at once, in either mode, alongside any paths
            // picked before.
            selectedPaths.add(path.getPath());
            returnResult(selectedPaths);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (completeReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(completeReceiver);
    }
}
