/*
 * Shows one project task, loaded by the id intent extra, and lets the user start it, finish it or
 * open its log list. onCreate binds the views and requests the task; sListener parses the reply
 * into bean and updateView fills the fields. updateView shows either the start or the finish
 * button depending on the execute state. Start and finish each confirm in a dialog, send an
 * execute request with state "1" or "3", and reload the task. executeListener reloads on success
 * and hands any other reply to sListener.
 */
package com.torvilix.pms.oa.project.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.bean.ProTaskEntity;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 任务详情查看界面
 */
public class ProTaskDetailActivity extends BaseActivity{

    private static final String TAG=ProTaskDetailActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and used as the Intent context in onClick.
     */
    Context context;
    MySimpleToolbar toolbar;

    TextView rightBtn;

    TextView proTaskName;
    TextView proTaskBase;
    TextView proTaskCreate;
    TextView proTaskBegin;
    TextView proTaskEnd;
    TextView proTaskPriority;
    TextView proTaskDescribe;
    Button beginTaskBtn;
    Button finishTaskBtn;

    /** 请求的唯一标识 */
    String id;

    /**
     * Null until the first successful load. updateView and the log button do nothing while it is
     * null.
     */
    ProTaskEntity bean;

    /**
     * Indexed by the task's priority, from 0 (lowest) to 4 (highest), so updateView needs a value
     * in 0 to 4.
     */
    String[] priority = {"最低","较低","普通","较高","最高"};

    @Override
    public void onClick(View v){
        if(!super.filterClick(v))return;
        // Acts only once bean is loaded, since the log list comes from it.
        if (v.getId()==R.id.rightBtn && bean != null) {
            //传递参数
            Bundle bundle = new Bundle();
            // putSerializable requires the returned log list type to be Serializable.
            // ProTaskLogActivity reads it under "proTaskLogs".
            bundle.putSerializable("proTaskLogs", bean.getProTaskLogsList());
            Intent intent=new Intent(context, ProTaskLogActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        if (v.getId()==R.id.beginTaskBtn) {
            showConfirmBeginDialog();;
        }
        if (v.getId()==R.id.finishTaskBtn) {
            showConfirmFinishDialog();;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pro_task_detail);
        // Read as a Serializable extra and cast, so the caller must put a String under "id". If
        // the extra is missing, id stays null.
        id = (String)getIntent().getSerializableExtra("id");
        context=this;
        // The views are bound before loadData, so updateView's fields exist when the reply
        // arrives.
        intiView();
        loadData();
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        rightBtn = (TextView)this.findViewById(R.id.rightBtn);

        proTaskName = (TextView) this.findViewById(R.id.proTaskName);
        proTaskBase = (TextView) this.findViewById(R.id.proTaskBase);
        proTaskCreate = (TextView) this.findViewById(R.id.proTaskCreate);
        proTaskBegin = (TextView) this.findViewById(R.id.proTaskBegin);
        proTaskPriority = (TextView) this.findViewById(R.id.proTaskPriority);
        proTaskEnd = (TextView) this.findViewById(R.id.proTaskEnd);
        proTaskDescribe = (TextView) this.findViewById(R.id.proTaskDescribe);

        beginTaskBtn = (Button)this.findViewById(R.id.beginTaskBtn);
        finishTaskBtn = (Button)this.findViewById(R.id.finishTaskBtn);

        // The activity itself handles these clicks. Its onClick tells the three buttons apart by
        // id after filterClick.
        beginTaskBtn.setOnClickListener(this);
        finishTaskBtn.setOnClickListener(this);

        rightBtn.setOnClickListener(this);

        listViewAutoRefresh();
    }

    public void updateView(){
        if(bean != null){
            proTaskName.setText(bean.getTaskName());
            proTaskBase.setText(bean.getProName());
            proTaskCreate.setText(bean.getTaskCreateUserName());
            proTaskBegin.setText(DateTool.format(bean.getTaskExpectStartData()));
            proTaskEnd.setText(DateTool.format(bean.getTaskExpectEndData()));
            // A priority of 2 shows the middle label. A value outside 0 to 4 throws, and inside
            // sListener that exception is caught and only logged.
            proTaskPriority.setText(priority[bean.getTaskPriority()]);
            proTaskDescribe.setText(bean.getTaskDescribe());
            // Execute state 0 shows only the start button; any other value shows only the finish
            // button.
            if(bean.getTaskExecuteState()==0){
                beginTaskBtn.setVisibility(View.VISIBLE);
                finishTaskBtn.setVisibility(View.GONE);
            }else{
                beginTaskBtn.setVisibility(View.GONE);
                finishTaskBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void listViewAutoRefresh() {

    }

    private void loadData() {
        // Used for both the first load and every reload after a start or finish request. The reply
        // goes to sListener.
        requestPms.proTaskEntityDetail(id, sListener, eListener);
    }

    Response.Listener<JSONObject> sListener =new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                if (jsonObject == null) {
                    showToast("服务器未返回数据.");
                } else {
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        // A 401 opens the token dialog. A 0 parses entity into bean and redraws.
                        // Any other code shows the server's msg, or a generic error when msg is
                        // empty.
                        if(code.equals("401")){
                            showTokenInvalidDialog();
                        }
                        else if(code.equals("0")){//如果成功

                            //封装请求回来的值
                            JSONObject entityObject=jsonObject.isNull("entity")?null:jsonObject.getJSONObject("entity");

                            // A missing or null entity leaves the previous bean and the current
                            // screen unchanged.
                            if(entityObject!=null){
                                //封装当前的entity
                                bean = JSON.parseObject(entityObject.toString(), ProTaskEntity.class);
                                updateView();
                            }
                        }else{
                            String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse or display exceptions are only logged, and the screen keeps its earlier
                // content.
                e.printStackTrace();
            }
        }
    };

   // **输出错误信息***//
    Response.ErrorListener eListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();

            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

            showTipsDialog(errorMsg,false);

            // Redraws from the last loaded bean, if there is one, so a failed start, finish or
            // reload leaves the earlier state on screen.
            updateView();
        }
    };

    /**广播接收器**/
    BroadcastReceiver myBR=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    /**注册广播**/
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate and paired with the unregister call in onDestroy.
        registerReceiver(myBR, filter);
    }

    /**解绑广播**/
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed here so onDestroy always reaches super.
            unregisterReceiver(myBR);
        }catch (Exception e){

        }

    }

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
        // Unregistered before super.onDestroy so the receiver from onCreate does not outlive the
        // activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

    private void beginTask(){
        // Sends execute state "1". The reply goes to executeListener, and network failures go to
        // eListener, as with loads.
        requestPms.proTaskEntityExecute(id, "1", executeListener, eListener);
    }

    private void finishTask(){
        // Sends execute state "3" through the same listeners as beginTask.
        requestPms.proTaskEntityExecute(id, "3", executeListener, eListener);
    }

    /** 状态变更成功后重新加载, 显示新的执行状态; 其它应答(无数据、401、失败的 msg)同 sListener 处理 */
    Response.Listener<JSONObject> executeListener =new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // optString returns an empty string for a missing code, so only an explicit "0"
            // triggers the reload. Everything else, null included, gets sListener's toasts and
            // dialogs.
            if (jsonObject != null && "0".equals(jsonObject.optString("code"))) {
                loadData();
            } else {
                sListener.onResponse(jsonObject);
            }
        }
    };

    private void showConfirmBeginDialog(){
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定立即开始此任务吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The execute request is asynchronous, so the loadData below runs at once
                        // without waiting for it. executeListener reloads again after the server
                        // confirms.
                        beginTask();
                        //刷新数据
                        loadData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Same flow as the start dialog, but confirming sends the finish request.
     */
    private void showConfirmFinishDialog(){
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定立即完成此任务吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishTask();
                        //刷新数据
                        loadData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
