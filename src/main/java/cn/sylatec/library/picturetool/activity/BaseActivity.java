/*
 * Base for album screens: it forwards a child result with request code 2 straight back to its own
 * caller, and returnResult ends the screen with a chosen path list.
 */
package cn.sylatec.library.picturetool.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * 相册界面的基类Activity
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果请求码为2，则将返回的数据作为结果返回，并finish当前activity
        if(requestCode == 2){
            setResult(resultCode,data);
            finish();
        }

    }

    protected void returnResult(ArrayList<String> arrayList){
        Intent intent = new Intent();
        // Callers read the paths back under the select_result key.
        intent.putStringArrayListExtra("select_result",arrayList);
        setResult(RESULT_OK,intent);
        finish();

    }
}
