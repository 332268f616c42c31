/*
 * Screen for creating or editing a cloud-disk folder; intent extras supply the folder id, parent
 * id, name and type, and an empty id puts it in create mode. The radio group keeps dirType at "0"
 * for public or "1" for private. The submit button sends either an edit or an add request, and
 * both share the same success and error listeners. A reply with code "0" shows a toast, sends the
 * cloud-disk change broadcast and closes the screen; other outcomes appear in a tips dialog. A
 * text-change broadcast receiver, registered in onCreate and removed in onDestroy, enables submit
 * only while the name field has text.
 */
package com.torvilix.pms.oa.clouddisk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.ToastUtil;

public class CloudDiskEditActivity extends BaseActivity{
    private static final String TAG = CloudDiskEditActivity.class.getSimpleName();
    
    MySimpleToolbar toolbar;
    MyEditText dirNameEdt;
    RadioGroup dirTypeRg;
    RadioButton publicRb;
    RadioButton privateRb;
    Button submitBtn;
    

    /**
     * These are seeded from intent extras in onCreate, and getStringExtra returns null for a
     * missing extra, which replaces these empty defaults.
     */
    String dirId = "";
    String parentDirId = "";
    String dirName = "";
    String dirType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clouddisk_edit);
        dirId = getIntent().getStringExtra("dirId");
        parentDirId = getIntent().getStringExtra("parentDirId");
        dirName = getIntent().getStringExtra("dirName");
        dirType = getIntent().getStringExtra("dirType");
        // intiView must run before fillView: fillView uses the views it finds, and the
        // checked-change listener must already be attached so that the setChecked call there
        // passes through it.
        intiView();
        fillView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        dirNameEdt = (MyEditText) findViewById(R.id.dirNameEdt);
        dirTypeRg = (RadioGroup) findViewById(R.id.dirTypeRg);
        publicRb = (RadioButton) findViewById(R.id.publicRb);
        privateRb = (RadioButton) findViewById(R.id.privateRb);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        
        dirTypeRg.setOnCheckedChangeListener(checkedChangeListener);
        submitBtn.setOnClickListener(this);
    }

    private void fillView() {
        dirNameEdt.setText(dirName);
        // dirType is dereferenced without a null check, so callers must pass the dirType extra.
        // "0" checks public; any other value checks private, and through the listener that
        // rewrites dirType to "1".
        if(dirType.equals("0")){
            publicRb.setChecked(true);
        }else{
            privateRb.setChecked(true);
        }
        // An empty or null dirId means create mode; submitDirInfo makes the same test to choose
        // addDir over editDir.
        if(TextUtils.isEmpty(dirId)){
            submitBtn.setText("添加文件夹");
        }else{
            submitBtn.setText("修改文件夹");
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when the base class's filterClick rejects the click.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.submitBtn) {
            submitDirInfo();
        }
    }
    
    /**
     * Reached only from the success listener, once the reply code is "0".
     */
    private void toNext() {
        ToastUtil.showLong(this, "文件夹操作成功");
        MyBroadcast.sendCloudDiskChangeBroadcast(getApplicationContext());
        finish();
    }
    
    private void submitDirInfo(){
        // Reads the name at submit time; dirType is already current because the radio listener
        // updates it.
        dirName = dirNameEdt.getText().toString();
        // The loading dialog opened here is closed first thing by whichever listener answers.
        this.showLoadingDialog();
        if(!TextUtils.isEmpty(dirId)){
            requestPms.editDir(dirId, parentDirId, dirName, dirType, sListener, eListener);
        }else{
            requestPms.addDir(parentDirId, dirName, dirType, sListener, eListener);
        }
    }
    

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.privateRb:
                    dirType = "1";
                    break;
                case R.id.publicRb:
                    dirType = "0";
                    break;
                default:
                    break;
            }

        }
    };


    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Closing before any check means the dialog is dismissed on every path, including the
            // catch.
            CloudDiskEditActivity.this.closeLoadingDialog();
            try {
                if (response == null) {
                    CloudDiskEditActivity.this.showTipsDialog("服务器未返回数据.", false);
                    return;
                }
                // getString throws JSONException when "code" is missing, and the catch below shows
                // that message in the tips dialog.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    CloudDiskEditActivity.this.showTipsDialog("系统错误:未返回code", false);
                    return;
                }
                // "401" shows the token-invalid dialog. Any other code except "0" shows the
                // server's msg, or a generic text when msg is absent or empty.
                if (code.equals("401")) {
                    CloudDiskEditActivity.this.showTokenInvalidDialog();
                    return;
                }
                if (!code.equals("0")) {
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(response.optString("msg"))) {
                        msg = response.optString("msg");
                    }
                    CloudDiskEditActivity.this.showTipsDialog(msg, false);
                    return;
                }
                CloudDiskEditActivity.this.toNext();
            } catch (Exception e) {
                e.printStackTrace();
                CloudDiskEditActivity.this.showTipsDialog(e.getMessage(), false);
            }
        }
    };
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            CloudDiskEditActivity.this.closeLoadingDialog();
            // The error is reduced to a state string, and that string is looked up in HttpState's
            // map to get the text shown.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            CloudDiskEditActivity.this.showTipsDialog(errorMsg, false);
        }
    };
    
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enables submit only while the name field is non-empty, so clearing the text disables
            // it again.
            if(intent.getAction().equals("org.mitatix.self.filter.textChange")){
                if(!TextUtils.isEmpty(dirNameEdt.getText().toString())){
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setEnabled(false);
                }
            }
        }
    };
    
    private void registerBroadcastReciver(){
        // 注册广播 根据action过滤
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate, so the receiver lives until onDestroy unregisters it.
        this.registerReceiver(myBR, intentFilter);
    }
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // swallowing it lets onDestroy still reach super.onDestroy.
        try {
            this.unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }
    
    /**
     * These lifecycle overrides only log before delegating to the superclass.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
