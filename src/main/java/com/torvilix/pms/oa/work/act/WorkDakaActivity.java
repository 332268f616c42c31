/*
 * Runs the attendance clock-in and clock-out screen. Each resume checks that GPS is on and starts
 * periodic location updates. Every fix is sent to the server, and the reply fills the activity's
 * fields, which fillView then draws. The flags, group beans, sign records, day record, point list
 * and address are shared state: the response listener writes them, and fillView and the grading
 * logic read them. Tapping the clock button grades the current time against the active group's
 * times, may ask for confirmation, then posts the sign request. A successful sign reloads the
 * day's state from the same fix, while a 401 code in any reply stops location updates and shows
 * the token dialog.
 */
package com.torvilix.pms.oa.work.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.AttendGroupBean;
import com.torvilix.pms.oa.work.bean.AttendPointBean;
import com.torvilix.pms.oa.work.bean.AttendRecordDaily;
import com.torvilix.pms.oa.work.bean.AttendSignBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.DeviceUtils;
import org.mitatix.utils.tools.android.VibratorUtil;

/**
 * The class implements the location callbacks itself, so the activity is the listener passed to
 * requestLocationUpdates and removeUpdates. Click handling comes through the base class:
 * setOnClickListener(this) needs a View.OnClickListener, and this class declares only the location
 * interface.
 */
public class WorkDakaActivity extends BaseActivity implements TencentLocationListener {
    private static final String TAG = WorkDakaActivity.class.getSimpleName();
    MySimpleToolbar toolbar;

    CircleImageView myAvatarImg;
    TextView nameTv;
    TextView dayTv;

    TextView attendGroupTv;

    ImageView inTimeImg;
    TextView inTimeTv;
    TextView inDkTimeTv;
    TextView inWqTv;
    TextView inTypeTv;
    TextView inAddrTv;
    TextView inAfreshTv;

    ImageView outTimeImg;
    TextView outTimeTv;
    TextView outDkTimeTv;
    TextView outWqTv;
    TextView outTypeTv;
    TextView outAddrTv;

    LinearLayout dakaLayer;
    TextView dakaTipTv;
    TextView tipsTv;
    TextView gpsAddrTv;

    StaffInfo staffInfo;
    String today;
    /**
     * Text for tipsTv. It starts as the out-of-range notice and is replaced on each successful
     * load by the server's "tips" value, or by an empty string when that key is null.
     */
    String tips = "您尚未进入打卡范围";

    /**
     * Server flag that picks the clock button background and the tip colour in fillView. It stays
     * false until a successful reply sets it, and locationFail resets it to false.
     */
    boolean allowTag;
    /**
     * When true, a sign graded normal asks for confirmation before posting, and the early-leave
     * prompt uses its out-of-area wording.
     */
    boolean isOutTag;
    /**
     * Shows the re-sign link under the morning record when true. Otherwise the link is set
     * INVISIBLE, so it still takes its space in the layout.
     */
    boolean afreshTag;

    /**
     * hitGroupBean supplies the group name shown in the header. actGroupBean supplies the in and
     * out times used for display and grading. Both are replaced with empty beans before each load,
     * so an empty group id means the current reply named no group.
     */
    AttendGroupBean hitGroupBean;
    AttendGroupBean actGroupBean;

    /**
     * Filled from "pointList" on each successful load into the fresh list made by
     * loadAttendRecordInit, and handed to the map screen.
     */
    ArrayList<AttendPointBean> attendPointList;
    /**
     * Address text from the server. When it is empty, fillView falls back to the last fix's
     * address.
     */
    String attendAdress;

    /**
     * Today's morning and evening sign records. An empty id means that sign has not happened yet,
     * and fillView then draws placeholders.
     */
    AttendSignBean signInEntity;
    AttendSignBean signOutEntity;

    /**
     * Day record from the server. Null selects the clock-in label and grading path; non-null
     * selects clock-out. It is not reset before a reload, so a reply without "daily" keeps the
     * previous value.
     */
    AttendRecordDaily daily;
    //================定位开始==================
    TencentLocationManager mLocationManager;
    /**
     * Last successful fix, or null after a location failure or a server error. Both sign requests
     * refuse to run while it is null.
     */
    TencentLocation currLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_daka_1026);

        // Defaults let fillView draw placeholders before the first fix. Real values arrive only
        // after onResume starts location and the server answers.
        staffInfo = prefs.getStaffInfo();
        today = DateTool.getCurrentDay();
        allowTag = false;
        isOutTag = false;
        afreshTag = false;

        hitGroupBean = new AttendGroupBean();
        actGroupBean = new AttendGroupBean();
        attendPointList = new ArrayList<AttendPointBean>();
        attendAdress = "";

        signInEntity = new AttendSignBean();
        signOutEntity = new AttendSignBean();
        daily = null;

        mLocationManager = TencentLocationManager.getInstance(this);
        currLocation = null;

        // Views must be bound before fillView runs, because it writes to every one of them.
        intiView();
        fillView();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                WorkDakaActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                Bundle bundle = new Bundle();
                // Passes the list as it stands at tap time. Before the first successful load it is
                // empty.
                bundle.putSerializable("attendPointList", attendPointList);
                Intent intent = new Intent(WorkDakaActivity.this, WorkDakaMapActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        myAvatarImg = (CircleImageView) findViewById(R.id.myAvatarImg);
        nameTv = (TextView) findViewById(R.id.nameTv);
        dayTv = (TextView) findViewById(R.id.dayTv);
        attendGroupTv = (TextView) findViewById(R.id.attendGroupTv);

        inTimeImg = (ImageView) findViewById(R.id.inTimeImg);
        inTimeTv = (TextView) findViewById(R.id.inTimeTv);
        inDkTimeTv = (TextView) findViewById(R.id.inDkTimeTv);
        inWqTv = (TextView) findViewById(R.id.inWqTv);
        inTypeTv = (TextView) findViewById(R.id.inTypeTv);
        inAddrTv = (TextView) findViewById(R.id.inAddrTv);
        inAfreshTv = (TextView) findViewById(R.id.inAfreshTv);

        // The re-sign link and the clock button both route to onClick below.
        inAfreshTv.setOnClickListener(this);

        outTimeImg = (ImageView) findViewById(R.id.outTimeImg);
        outTimeTv = (TextView) findViewById(R.id.outTimeTv);
        outDkTimeTv = (TextView) findViewById(R.id.outDkTimeTv);
        outWqTv = (TextView) findViewById(R.id.outWqTv);
        outTypeTv = (TextView) findViewById(R.id.outTypeTv);
        outAddrTv = (TextView) findViewById(R.id.outAddrTv);

        dakaLayer = (LinearLayout) findViewById(R.id.dakaLayer);
        dakaLayer.setOnClickListener(this);
        dakaTipTv = (TextView) findViewById(R.id.dakaTipTv);
        gpsAddrTv = (TextView) findViewById(R.id.gpsAddrTv);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
    }

    /**
     * Redraws every view from the shared fields. It runs once from onCreate with the defaults and
     * again after every initial-state reply, failed ones included, so each branch must cope with
     * empty beans.
     */
    private void fillView() {
        if (staffInfo != null) {
            if (!TextUtils.isEmpty(staffInfo.getPhoto())) {
                ImageLoader.getInstance().displayImage(staffInfo.getPhoto(), myAvatarImg);
            }
            nameTv.setText(staffInfo.getName());
        }

        dayTv.setText(today);

        // An empty group id, as in the bean created before each load, shows a dash instead of a
        // name.
        if (hitGroupBean != null && !TextUtils.isEmpty(hitGroupBean.getGroupId())) {
            attendGroupTv.setText("考勤组:" + hitGroupBean.getName());
        } else {
            attendGroupTv.setText("考勤组:--");
        }

        if (actGroupBean != null && !TextUtils.isEmpty(actGroupBean.getGroupId())) {
            inTimeTv.setText(actGroupBean.getSignNormalTime());
            outTimeTv.setText(actGroupBean.getOutTime());
        } else {
            inTimeTv.setText("--:--");
            outTimeTv.setText("--:--");
        }

        if (signInEntity != null && !TextUtils.isEmpty(signInEntity.getId())) {
            inTimeImg.setBackgroundResource(R.mipmap.dk_icon_time_dq);
            // Takes characters 11 to 15, which is the HH:mm part when the time is laid out as
            // yyyy-MM-dd HH:mm:ss. A shorter string throws StringIndexOutOfBoundsException.
            inDkTimeTv.setText(signInEntity.getAttendTime().substring(11, 16));
            inAddrTv.setText("打卡位置:" + signInEntity.getAttendAddr());

            // An address count of "0" shows the out-of-area marker for that record. The count must
            // not be null here, or equals throws.
            if (signInEntity.getAttendGroupAddrCnt().equals("0")) {
                inWqTv.setVisibility(View.VISIBLE);
            } else {
                inWqTv.setVisibility(View.GONE);
            }
        } else {
            inTimeImg.setBackgroundResource(R.mipmap.dk_icon_time_default);
            inDkTimeTv.setText("--:--");
            inAddrTv.setText("打卡位置:--");
            inWqTv.setVisibility(View.GONE);
        }

        // The button label follows daily alone: no day record means the next sign is clock-in.
        if (daily != null) {
            dakaTipTv.setText("下班打卡");
        } else {
            dakaTipTv.setText("上班打卡");
        }

        if (daily != null) {
            // Maps sign-in types "0" to "3" to a label and colour. Any other value, or an empty
            // one, leaves the previous text and colour in place.
            String signInType = Tools.convertObject(daily.getSignInType());
            if (!TextUtils.isEmpty(signInType)) {
                if (signInType.equals("0")) {
                    inTypeTv.setText("正常");
                    inTypeTv.setTextColor(Color.parseColor("#75d38f"));
                } else if (signInType.equals("1")) {
                    inTypeTv.setText("迟到");
                    inTypeTv.setTextColor(Color.parseColor("#ff9000"));
                } else if (signInType.equals("2")) {
                    inTypeTv.setText("缺勤");
                    inTypeTv.setTextColor(Color.parseColor("#ff9000"));
                } else if (signInType.equals("3")) {
                    inTypeTv.setText("旷工");
                    inTypeTv.setTextColor(Color.parseColor("#ff0000"));
                }
            }
        }

        if (afreshTag) {
            inAfreshTv.setVisibility(View.VISIBLE);
        } else {
            inAfreshTv.setVisibility(View.INVISIBLE);
        }

        // Same rules as the morning record: a non-empty id shows the record, and an empty one
        // resets the time, address and marker.
        if (signOutEntity != null && !TextUtils.isEmpty(signOutEntity.getId())) {
            outTimeImg.setBackgroundResource(R.mipmap.dk_icon_time_dq);
            outDkTimeTv.setText(signOutEntity.getAttendTime().substring(11, 16));
            outAddrTv.setText("打卡位置:" + signOutEntity.getAttendAddr());

            if (signOutEntity.getAttendGroupAddrCnt().equals("0")) {
                outWqTv.setVisibility(View.VISIBLE);
            } else {
                outWqTv.setVisibility(View.GONE);
            }
        } else {
            outTimeImg.setBackgroundResource(R.mipmap.dk_icon_time_default);
            outDkTimeTv.setText("--:--");
            outAddrTv.setText("打卡位置:--");
            outWqTv.setVisibility(View.GONE);
        }

        if (daily != null) {
            // Only "0" counts as normal for sign-out and also marks the time view selected. Every
            // other non-empty value is shown as early leave.
            String signOutType = Tools.convertObject(daily.getSignOutType());
            if (!TextUtils.isEmpty(signOutType)) {
                if (signOutType.equals("0")) {
                    outTypeTv.setText("正常");
                    outTypeTv.setTextColor(Color.parseColor("#75d38f"));
                    outDkTimeTv.setSelected(true);
                } else {
                    outTypeTv.setText("早退");
                    outTypeTv.setTextColor(Color.parseColor("#ff9000"));
                }
            }
        }
        tipsTv.setText(tips);

        if (allowTag) {
            // Compares clock times as HHmm integers. With an in time of 08:30 and an out time of
            // 17:30, the bounds are 830 and 1730, so at 09:15 (915) the in-window background is
            // used and at 18:00 (1800) the default one. The active group's times must be present
            // whenever allowTag is true.
            int signNorTime = Tools.convertStringToInt(actGroupBean.getSignNormalTime().replaceAll(":", ""));
            int signOutTime = Tools.convertStringToInt(actGroupBean.getOutTime().replaceAll(":", ""));
            int currHHMM = Tools.convertStringToInt(DateTool.format(new Date(), DateTool.HHMM).replaceAll(":", ""));
            if (currHHMM >= signNorTime && currHHMM <= signOutTime) {
                dakaLayer.setBackgroundResource(R.mipmap.dk_btn_wq);
            } else {
                dakaLayer.setBackgroundResource(R.mipmap.dk_btn_default);
            }
            tipsTv.setTextColor(Color.parseColor("#4D617D"));
            tipsTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dk_icon_fw, 0, 0, 0);
        } else {
            dakaLayer.setBackgroundResource(R.mipmap.dk_btn_bzfw);
            tipsTv.setTextColor(Color.parseColor("#FE5C56"));
            tipsTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dk_icon_fw_jg, 0, 0, 0);
        }

        // The server's address takes precedence; the fix's own address is used only when that text
        // is empty and a fix exists.
        if (!TextUtils.isEmpty(attendAdress)) {
            gpsAddrTv.setText(attendAdress);
        } else if(currLocation!=null){
            gpsAddrTv.setText(currLocation.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        // A false result from the base class's filterClick drops the click entirely.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.dakaLayer) {
            // Grading happens on tap with the current time, not when the reply arrives, so a slow
            // tap is graded at tap time.
            signStateJudge();
        } else if (v.getId() == R.id.inAfreshTv) {
            // Asks first because the server replaces the existing morning record. Both the
            // negative button and cancel only dismiss the dialog and send nothing.
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("你确定要更新打卡吗？该操作将覆盖原上班打卡记录！")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            afreshInSign();
                        }
                    })
                    .setNegativeButton("放弃打卡", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void startLocation() {
        // Asks for a fix every 10000 ms, delivered on the main looper so the callbacks can update
        // views directly. Updates keep coming until stopLocation removes this listener.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(1)
                .setInterval(10000);
        mLocationManager.requestLocationUpdates(request, this, getMainLooper());
    }

    private void stopLocation() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Each fix triggers a full server reload, so while updates run the screen refreshes about as
     * often as the fix interval.
     */
    private void locationSucc(TencentLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String address = location.getAddress();
        MyLog.e(TAG, "onLocationChanged.latitude=" + latitude);
        MyLog.e(TAG, "onLocationChanged.longitude=" + longitude);
        MyLog.e(TAG, "onLocationChanged.address=" + address);

        // Stored before the reload, because loadAttendRecordInit reads its coordinates and the
        // sign requests later reuse the same fix.
        currLocation = location;
        loadAttendRecordInit();
    }

    /**
     * Marks the screen as not allowed to sign and drops the fix, so a tap on sign shows the
     * location tip until a new fix arrives.
     */
    private void locationFail(String errorMsg) {
        allowTag = false;
        currLocation = null;

        tipsTv.setText(errorMsg);
        tipsTv.setTextColor(Color.parseColor("#FE5C56"));
        tipsTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dk_icon_fw_jg, 0, 0, 0);
    }

    private void loadAttendRecordInit() {
        // Fresh empty beans and list mean anything the reply leaves out is drawn as a placeholder.
        // daily, the flags, tips and attendAdress are not reset here. currLocation must be
        // non-null before this call.
        hitGroupBean = new AttendGroupBean();
        actGroupBean = new AttendGroupBean();
        attendPointList = new ArrayList<AttendPointBean>();
        signInEntity = new AttendSignBean();
        signOutEntity = new AttendSignBean();

        double longitude = currLocation.getLongitude();
        double latitude = currLocation.getLatitude();
        requestPms.attendRecordInit(longitude, latitude, sListener, eListener);
    }

    /**
     * Parses the initial-state reply. Code 401 stops updates and shows the token dialog, "0"
     * copies each present key into the fields, and any other code reports "msg". fillView runs in
     * finally on every path, including a parse exception, which is only printed.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    locationFail("服务器未返回数据.");
                } else {
                    // getString throws when "code" is absent, which skips to the catch, leaves the
                    // fields as they are, and still redraws.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        locationFail("系统错误:未返回code");
                    } else {
                        if (code.equals("401")) {
                            stopLocation();
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // Checking isNull first means a null value keeps a default instead of
                            // throwing from getString or getBoolean.
                            today = response.isNull("today") ? DateTool.getCurrentDay() : response.getString("today");
                            allowTag = response.isNull("allowTag") ? false : response.getBoolean("allowTag");
                            isOutTag = response.isNull("isOutTag") ? false : response.getBoolean("isOutTag");
                            afreshTag = response.isNull("afreshTag") ? false : response.getBoolean("afreshTag");
                            tips = response.isNull("tips") ? "" : response.getString("tips");

                            // Missing groups and sign records keep the empty beans set just before
                            // the request.
                            JSONObject hitGroup = response.isNull("hitGroup") ? null : response.getJSONObject("hitGroup");
                            if (hitGroup != null) {
                                hitGroupBean = JSONAnalysis.analysisAttendGroupBean(hitGroup);
                            }
                            JSONObject actGroup = response.isNull("actGroup") ? null : response.getJSONObject("actGroup");
                            if (actGroup != null) {
                                actGroupBean = JSONAnalysis.analysisAttendGroupBean(actGroup);
                            }

                            JSONObject signInObj = response.isNull("signInEntity") ? null : response.getJSONObject("signInEntity");
                            if (signInObj != null) {
                                signInEntity = JSONAnalysis.analysisAttendSignBean(signInObj);
                            }
                            JSONObject signOutObj = response.isNull("signOutEntity") ? null : response.getJSONObject("signOutEntity");
                            if (signOutObj != null) {
                                signOutEntity = JSONAnalysis.analysisAttendSignBean(signOutObj);
                            }
                            JSONObject attendRecordDaily = response.isNull("daily") ? null : response.getJSONObject("daily");
                            if (attendRecordDaily != null) {
                                daily = JSONAnalysis.analysisAttendRecordDaily(attendRecordDaily);
                            }
                            // Points are appended in server order. An empty or null array leaves
                            // the list empty.
                            JSONArray dataArr = response.isNull("pointList") ? null : response.getJSONArray("pointList");
                            if (dataArr != null && dataArr.length() > 0) {
                                for (int i = 0; i < dataArr.length(); i++) {
                                    AttendPointBean object = JSONAnalysis.analysisAttendPointBean(dataArr.getJSONObject(i));
                                    attendPointList.add(object);
                                }
                            }
                            attendAdress = response.isNull("attendAdress") ? "" : response.getString("attendAdress");
                        } else {
                            // A missing "msg" falls back to "系统错误" like an empty one, and
                            // fillView still runs.
                            String errorMessage = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            locationFail(errorMessage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                fillView();
            }
        }
    };

    /**
     * On network failures, the Volley error is mapped to text through HttpState's table and shown
     * through locationFail. fillView is not called on this path.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            locationFail(errorMsg);
        }
    };

    /*~~~~~~~~~~~~~~打卡业务逻辑~~~~~~~~~~~~~~~~~~*/
    private void signStateJudge() {
        // Grades a tap against the active group's times for today and opens the matching dialog.
        // With no active group (empty group id), a tap does nothing. All boundaries are built by
        // joining today's date with the group's HH:mm strings.
        if (actGroupBean != null && !TextUtils.isEmpty(actGroupBean.getGroupId())) {
            String currDay = DateTool.getCurrentDay();
            Date dateSr = DateTool.conversion(currDay + " " + actGroupBean.getSignNormalTime(), DateTool.YYYY_MM_DD_HH_MM);
            Date dateSf = DateTool.conversion(currDay + " " + actGroupBean.getSignElasticTime(), DateTool.YYYY_MM_DD_HH_MM);
            Date dateOr = DateTool.conversion(currDay + " " + actGroupBean.getOutTime(), DateTool.YYYY_MM_DD_HH_MM);
            // 14:00 is a fixed cut-off used by both the clock-in and the clock-out grading.
            Date date14 = DateTool.conversion(currDay + " " + "14:00", DateTool.YYYY_MM_DD_HH_MM);
            // The scheduled span from in time to out time. The clock-out path compares hours
            // worked so far against it.
            double workHour = DateTool.dateDiffHoursDefinite(dateSr, dateOr);
            /*
            *      2 = 缺勤
            *      1 = 迟到/早退
            *      0 = 正常
            *      3 = 旷工
            *            */
            if (daily == null) {//上班打卡判定
                // Starts as "1", and the checks run in order, so the first matching condition
                // wins; "1" remains when none match. Each check feeds a boundary moved one minute
                // later, together with the current time, into DateTool.dateSubtraction and tests
                // the sign of the result.
                String signInType = "1";
                Date currDate = DateTool.getNowDate();
                if (DateTool.dateSubtraction(DateTool.convertAddMinute(date14, 1), currDate) >= 0) {
                    signInType = "3";
                } else if (DateTool.dateSubtraction(DateTool.convertAddMinute(dateSf, 1), currDate) > 0 && DateTool.dateSubtraction(DateTool.convertAddMinute(date14, 1), currDate) < 0) {
                    signInType = "2";
                } else if (DateTool.dateSubtraction(DateTool.convertAddMinute(dateSf, 1), currDate) > 0 || DateTool.dateSubtraction(DateTool.convertAddMinute(dateSr, 1), currDate) <= 0) {
                    signInType = "0";
                }
                showSingInDialog(signInType);
            } else {//下班打卡判定
                Date dateInSr = DateTool.conversion(daily.getSignInTime(), DateTool.YYYY_MM_DD_HH_MM_SS);
                // The sign of tempDiff picks whether the recorded sign-in time or the scheduled in
                // time becomes the start for worked hours.
                long tempDiff = DateTool.dateSubtraction(dateSr, dateInSr);
                Date dateInCompare;
                if (tempDiff > 0) {//取最晚
                    dateInCompare = dateInSr;
                } else {
                    dateInCompare = dateSr;
                }
                // Starts as "0". Past the 14:00 check, reaching the scheduled hours or a current
                // HHmm of 1830 or more keeps "0". Only a shorter day before 18:30 is graded "2" or
                // "1", by comparing the out time with now. For example, leaving at 17:00 gives
                // 1700, which is below 1830, so the out-time check decides.
                String signOutType = "0";
                Date currDate = DateTool.getNowDate();
                double currWorkHour = DateTool.dateDiffHoursDefinite(dateInCompare, currDate);
                if (DateTool.dateSubtraction(date14, currDate) <= 0) {
                    signOutType = "3";
                } else if (currWorkHour >= workHour) {

                } else if (Tools.convertStringToInt(DateTool.format(DateTool.getNowDate(), DateTool.HHMM).replaceAll(":", "")) >= 1830) {
                    //========加班,不处理====
                } else {
                    if (DateTool.dateSubtraction(dateOr, currDate) >= 0) {
                        signOutType = "2";
                    } else {
                        signOutType = "1";
                    }
                }
                // Every grade other than "0" opens the early-leave confirmation.
                showSingOutDialog(signOutType);
            }
        }
    }

    /**
     * A normal sign-in posts at once, or after a confirmation when isOutTag is set. Any other
     * grade reaches attendRecordSign directly without a dialog.
     */
    private void showSingInDialog(String signInType) {
        if (signInType.equals("0")) {
            if (isOutTag) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setPadding(50, 10, 50, 0);
                SpannableString ss = new SpannableString("您确定要外勤打卡吗?");
                // Indices 4 to 6 cover the two characters 外勤 in the prompt.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
                textView.setText(ss);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示")
                        .setView(textView)
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                attendRecordSign();
                            }
                        })
                        .setNegativeButton("放弃打卡", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                attendRecordSign();
            }
        } else {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(50, 10, 50, 0);
            SpannableString ss = null;
            if (isOutTag) {
                ss = new SpannableString("当月迟到 早退 缺勤次数累计每超过3次（含3次）视为旷工一天处理");
                ss.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
                ss.setSpan(new ForegroundColorSpan(Color.RED), 13, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 13, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
                ss.setSpan(new ForegroundColorSpan(Color.RED), 19, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 19, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
            } else {
                ss = new SpannableString("当月迟到 早退 缺勤次数累计每超过3次（含3次）视为旷工一天处理");
                ss.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
            }
            textView.setText(ss);

            attendRecordSign();
        }

    }

    /**
     * Unlike clock-in, every non-normal grade asks first. Choosing 放弃打卡 only dismisses the dialog
     * and sends nothing.
     */
    private void showSingOutDialog(String signOutType) {
        if (signOutType.equals("0")) {
            if (isOutTag) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setPadding(50, 10, 50, 0);
                SpannableString ss = new SpannableString("您确定要外勤打卡吗?");
                ss.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
                textView.setText(ss);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示")
                        .setView(textView)
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                attendRecordSign();
                            }
                        })
                        .setNegativeButton("放弃打卡", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                attendRecordSign();
            }
        } else {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(50, 10, 50, 0);
            SpannableString ss = null;
            if (isOutTag) {
                ss = new SpannableString("确定要早退外勤打卡吗?");
                // The span from 3 to 7 covers the four characters that follow 确定要 in either
                // prompt.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
            } else {
                ss = new SpannableString("确定要早退打卡吗?");
                ss.setSpan(new ForegroundColorSpan(Color.RED), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
                ss.setSpan(new ScaleXSpan((float) 1.2), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体横向缩放
            }
            textView.setText(ss);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示")
                    .setView(textView)
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            attendRecordSign();
                        }
                    })
                    .setNegativeButton("放弃打卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the last fix's coordinates, address and device id. Without a fix it only shows a tip.
     */
    private void attendRecordSign() {
        if (currLocation == null) {
            showTipsDialog("未能获取您的位置信息", false);
            return;
        }
        // The loading dialog is closed in both callbacks before anything else. On code "0", the
        // success dialog shows and the day's state is reloaded from the same fix, so fillView
        // switches the labels and records.
        showLoadingDialog();
        double lng = currLocation.getLongitude();
        double lat = currLocation.getLatitude();
        String address = currLocation.getAddress();
        String deviceId = DeviceUtils.getDeviceId(this);
        requestPms.attendRecordSign(lng, lat, address, deviceId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        // As in the initial load, an absent "code" throws into the catch; here the
                        // exception is only printed and no tip is shown.
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code", false);
                        } else {
                            if (code.equals("401")) {
                                stopLocation();
                                showTokenInvalidDialog();
                            } else if (code.equals("0")) {
                                showDakaSuccessDialog();
                                loadAttendRecordInit();
                            } else {
                                String errorMessage = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                                showTipsDialog(errorMessage, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * Same request shape and reply handling as attendRecordSign, but it calls the server's re-sign
     * endpoint. It is reached only after the overwrite confirmation, and success reloads the day's
     * state the same way.
     */
    private void afreshInSign() {
        if (currLocation == null) {
            showTipsDialog("未能获取您的位置信息", false);
            return;
        }
        showLoadingDialog();
        double lng = currLocation.getLongitude();
        double lat = currLocation.getLatitude();
        String address = currLocation.getAddress();
        String deviceId = DeviceUtils.getDeviceId(this);
        requestPms.afreshInSign(lng, lat, address, deviceId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code", false);
                        } else {
                            if (code.equals("401")) {
                                stopLocation();
                                showTokenInvalidDialog();
                            } else if (code.equals("0")) {
                                showDakaSuccessDialog();
                                loadAttendRecordInit();
                            } else {
                                String errorMessage = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                                showTipsDialog(errorMessage, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        MyLog.e(TAG, "onLocationChanged.error=" + error + ";reason=" + reason);
        // Only ERROR_OK counts as a fix. Any other code clears the fix and shows the location tip,
        // while updates keep running.
        if (error == TencentLocation.ERROR_OK) {
            MyLog.e(TAG, "定位成功");
            locationSucc(location);
        } else {
            MyLog.e(TAG, "定位失败");
            locationFail("未能获取您的位置信息");
        }
    }

    /**
     * Status changes of location providers are not used.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    private void showDakaSuccessDialog() {
        // Vibrates for 500 ms, then reports success through the base class's showErrorDialog with
        // the success text.
        VibratorUtil.vibrate(WorkDakaActivity.this, 500);
        showErrorDialog("打卡成功", false);
    }

    /**
     * Starts location when GPS is on. Otherwise the dialog sends the user to the system location
     * settings, and returning resumes the activity, so onResume runs this check again.
     */
    public void checkGps() {
        boolean openTag = AndroidTools.gpsIsOpen(getApplicationContext());
        MyLog.e(TAG, "checkGps.openTag=" + openTag);
        if (openTag) {
            startLocation();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请开启定位")
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, Constants.OPEN_GPS_CODE);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    })
                    .show();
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
        // Location is requested on every resume. onPause leaves updates running, so they stop only
        // in onDestroy or after a 401 reply.
        checkGps();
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
        // Removes this activity as location listener so no fix or reload reaches a destroyed
        // screen.
        stopLocation();
        super.onDestroy();
    }
}
