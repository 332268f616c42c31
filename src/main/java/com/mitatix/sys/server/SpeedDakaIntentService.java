/*
 * Performs an automatic attendance sign-in from location data carried by the intent. Each intent
 * is handled on the IntentService worker thread. onHandleIntent reads longitude, latitude and
 * address and passes them to loadAttendRecordInit. That method sends the init request only when a
 * user id and a token are stored. Its response listener checks the result code, parses the
 * optional attendance entities through JSONAnalysis, and calls attendRecordSign only when the
 * server allows speed sign-in and no sign-in record with an id exists. attendRecordSign sends the
 * coordinates, address and device id, and on a "0" code broadcasts success through MyBroadcast.
 * onCreate builds prefs and requestPms, and both request methods rely on them.
 */
package com.mitatix.sys.server;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.oa.work.bean.AttendSignBean;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.DeviceUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;

/**
 * Description:  极速打卡服务
 */
public class SpeedDakaIntentService extends IntentService {


    private static final String TAG = SpeedDakaIntentService.class.getSimpleName();

    /**
     * Created in onCreate, which runs before any onHandleIntent, so it is non-null when
     * loadAttendRecordInit reads the user id and token.
     */
    public MySharedPreferences prefs;
    public RequestPms requestPms;

    /**
     * The system creates services through the public no-argument constructor below. This one takes
     * a custom worker-thread name.
     */
    public SpeedDakaIntentService(String name) {
        super(name);
        MyLog.e(TAG,"SpeedDakaIntentService()=================");
    }

    /**
     * The name labels the IntentService worker thread.
     */
    public SpeedDakaIntentService() {
        super("SpeedDakaIntentService");
        MyLog.e(TAG,"SpeedDakaIntentService()=================");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyLog.e(TAG,"SpeedDakaIntentService.onHandleIntent=================");
        // Missing coordinates fall back to 0. A missing address stays null and is passed through
        // unchanged to the sign request.
        double longitude=intent.getDoubleExtra("longitude",0);//经度
        double latitude=intent.getDoubleExtra("latitude",0);//纬度
        String address=intent.getStringExtra("address");
        MyLog.e(TAG,"SpeedDakaIntentService.onHandleIntent.longitude="+longitude);
        MyLog.e(TAG,"SpeedDakaIntentService.onHandleIntent.latitude="+latitude);
        MyLog.e(TAG,"SpeedDakaIntentService.onHandleIntent.address="+address);

        loadAttendRecordInit(longitude,latitude,address);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e(TAG,"SpeedDakaIntentService.onDestroy=================");

    }


    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.e(TAG,"SpeedDakaIntentService.onCreate=================");
        prefs = new MySharedPreferences(this);
        requestPms=new RequestPms(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        MyLog.e(TAG,"SpeedDakaIntentService.onStart=================");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.e(TAG,"SpeedDakaIntentService.onStartCommand=================");
        // IntentService returns START_NOT_STICKY unless intent redelivery is enabled, so an intent
        // not yet handled is lost if the process dies.
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadAttendRecordInit(final double longitude, final double latitude, final String address) {
        MyLog.e(TAG,"SpeedDakaIntentService.loadAttendRecordInit=================");
        // Without a stored user id or token, no request is sent and nothing is logged, so the
        // intent ends quietly.
        if(TextUtils.isEmpty(prefs.getPmsUserId())){
            return;
        }
        if(TextUtils.isEmpty(prefs.getPmsToken())){
            return;
        }
        requestPms.attendRecordInit(longitude, latitude, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        MyLog.e(TAG,"服务器未返回数据.");
                        return;
                    }

                    // getString throws JSONException when "code" is absent. The catch below only
                    // prints the stack trace.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG,"系统错误:未返回code");
                        return;
                    }
                    // A "401" code is logged and ends handling, with no retry or token refresh
                    // here.
                    if (code.equals("401")) {

                        MyLog.e(TAG,"系统错误:401 token 失效");
                        return;
                    }
                    // Any code other than "0" logs the server's msg, or a fallback text when msg
                    // is empty, and stops before any parsing.
                    if (!code.equals("0")) {
                        String errorMsg = "";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errorMsg = response.optString("msg");
                        } else {
                            errorMsg = "系统错误";
                        }
                        MyLog.e(TAG,errorMsg);
                        return;
                    }

                    ArrayList<Object> pointList=new ArrayList<>();
                    //判断用户是否在有限范围内
                    boolean allowSpeedTag=false;
                    if(!response.isNull("allowTag")){
                        response.getBoolean("allowTag");
                    }
                    // allowSpeedTag stays false when the key is absent or JSON null, so a response
                    // without it never triggers a sign-in.
                    if(!response.isNull("allowSpeedTag")){
                        allowSpeedTag=response.getBoolean("allowSpeedTag");
                    }
                    //输出所在的考勤范围
                    JSONObject hitGroup=null;
                    // isNull is true both for a missing key and for a JSON null value, so each
                    // optional object is parsed only when actually present.
                    if(!response.isNull("hitGroup")){
                        hitGroup=response.getJSONObject("hitGroup");
                    }
                    if(hitGroup!=null){
                        //解析考勤范围
                        JSONAnalysis.analysisAttendGroupBean(hitGroup);
                    }

                    //处理接口返回指定考勤范围
                    JSONObject actGroup=null;
                    if(!response.isNull("actGroup")){
                        actGroup=response.getJSONObject("actGroup");
                    }
                    if(actGroup!=null){
                        //解析考勤范围
                        JSONAnalysis.analysisAttendGroupBean(actGroup);
                    }


                    JSONObject signInEntity=null;
                    if(!response.isNull("signInEntity")){
                        signInEntity=response.getJSONObject("signInEntity");
                    }
                    AttendSignBean  attendSignInBean = null;
                    if(signInEntity!=null){
                        // The parsed sign-in bean is the only entity kept here for the sign-in
                        // decision below.
                        attendSignInBean = JSONAnalysis.analysisAttendSignBean(signInEntity);
                    }

                    JSONObject signOutEntity=null;
                    if(!response.isNull("signOutEntity")){
                        signOutEntity=response.getJSONObject("signOutEntity");
                    }
                    if(signOutEntity!=null){
                        JSONAnalysis.analysisAttendSignBean(signOutEntity);
                    }

                    JSONObject daily=null;
                    if(!response.isNull("daily")){
                        daily=response.getJSONObject("daily");
                    }
                    if(daily!=null){
                        JSONAnalysis.analysisAttendRecordDaily(daily);
                    }

                    JSONArray pointListJSON=null;
                    if(!response.isNull("pointList")){
                        pointListJSON=response.getJSONArray("pointList");
                    }
                    if(pointListJSON!=null&&pointListJSON.length()>0){
                        // Points are parsed in array order; an element that is not an object
                        // throws and ends handling in the catch block.
                        for(int i=0;i<pointListJSON.length();i++){
                            pointList.add(JSONAnalysis.analysisAttendPointBean(pointListJSON.getJSONObject(i)));
                        }
                    }

                    //如果启用了极速打卡&&后台判断打卡次数为0 开始发起打卡请求
                    if(allowSpeedTag&&(attendSignInBean==null||TextUtils.isEmpty(attendSignInBean.getId()))){
                        // Worked cases with allowSpeedTag true: no signInEntity gives a null bean
                        // and a sign request; a bean whose id is empty also signs; a bean with a
                        // non-empty id sends nothing. With allowSpeedTag false, nothing is sent in
                        // any case.
                        attendRecordSign(longitude, latitude,address);
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is turned into a state string, then looked up in the HttpState
                // map for a message. Both are only logged, with no retry.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
            }
        });
    }


    private void attendRecordSign(double longitude, double latitude,String address) {

        // The device id is sent as fingerPrint with the sign request, and the final copy is used
        // for that call.
        final String fingerPrint= DeviceUtils.getDeviceId(this);
        MyLog.e(TAG,"SpeedDakaIntentService.attendRecordSign.fingerPrint=================" + fingerPrint);




        requestPms.attendRecordSign(longitude, latitude, address, fingerPrint,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response==null){
                        MyLog.e(TAG,"服务器未返回数据.");
                        return;
                    }

                    // Uses the same checks as the init response: missing code, "401" and any other
                    // non-"0" code are each logged and end handling.
                    String code=Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        MyLog.e(TAG,"系统错误:未返回code");
                        return;
                    }
                    if(code.equals("401")){
                        MyLog.e(TAG,"系统错误:401 token 失效");
                        return;
                    }
                    if(!code.equals("0")){
                        String errorMsg="";
                        if(!TextUtils.isEmpty(response.optString("msg"))){
                            errorMsg=response.optString("msg");
                        }else{
                            errorMsg="系统错误";
                        }
                        MyLog.e(TAG,errorMsg);
                        return;
                    }

                    //反馈极速打卡成功信息
                    MyBroadcast.sendSpeedDakaBroadcast(getApplicationContext());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
            }
        });

    }
}
