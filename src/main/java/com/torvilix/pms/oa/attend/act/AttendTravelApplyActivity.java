/*
 * Screen for filling in and sending a business-trip application. It keeps one AttendTravel draft
 * and three lists (attachments, cc staff and schedule rows), and the grid and list adapters show
 * those lists directly. On create it loads a starting draft from the server and then fetches the
 * preset cc staff for the draft's project; choosing another project fetches them again. Child
 * screens, pickers and dialogs return values through onActivityResult and callbacks. Each one
 * updates the draft or a list and then redraws through fillView or the adapters. Photos are
 * uploaded as soon as they are chosen, and only their returned ids go out with the final submit,
 * which checks required fields in order before posting.
 */
package com.torvilix.pms.oa.attend.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.attend.adapter.AttendTravelSubListAdapter;
import com.torvilix.pms.oa.attend.bean.AttendTravel;
import com.torvilix.pms.oa.attend.bean.AttendTravelSubDetail;
import com.torvilix.pms.oa.attend.enums.TravelTypeEnum;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.work.adapter.WorkFlowOssPicListAdapter;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.diy.dialog.TravelDetailDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * Relies on BaseActivity for requestPms, the loading, toast and tips dialogs, filterClick and the
 * click-listener interface, since every clickable view here registers this activity through
 * setOnClickListener(this).
 */
public class AttendTravelApplyActivity extends BaseActivity {
    private static final String TAG = AttendTravelApplyActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView typeTv;
    TextView proNameTv;
    RequestImageNet imageNet;
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    TextView startDayTv;
    TextView endDayTv;
    EditText originEdt;
    EditText destinationEdt;
    TextView workflowTv;
    Button submitBtn;
    TextView detailTv;
    EditText reasonEdt;
    ListView travelDetailList;
    AttendTravelSubListAdapter attendTravelSubListAdapter;
    /**
     * Workflow key for travel applications. It is used both for the preset cc lookup in
     * getCcStaffList and for the process image URL in workflowImgPreview.
     */
    String businessType;
    /**
     * The draft being edited. initData may replace it with a server-built object, so code reads it
     * through this field each time rather than keeping an older reference.
     */
    AttendTravel entity;
    ArrayList<SysOss> ossList;
    /**
     * Cc entries have type "0" for staff the server presets, which sit at the front and ignore
     * taps. Type "1" marks staff the user picked; these are appended, can be removed with a tap,
     * and are the only ones sent on submit.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account for every entry in ccStaffList. It is checked before each insert so
     * one person appears once, and it must change together with the list.
     */
    Map<String, String> ccStaffMap;
    /**
     * Schedule rows. This is the same list object the schedule adapter shows, and it is re-sorted
     * by start day after every add or delete.
     */
    ArrayList<AttendTravelSubDetail> attendTravelSubDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_travel_apply);
        businessType = ActBusinessTypeEnum.attendance_travel.getCode();
        imageNet = new RequestImageNet(this);
        // cameraSavePath is written by onSaveInstanceState. Restoring it lets a camera result that
        // arrives after the activity was recreated still find the photo file.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        // Starting draft: empty project fields, so submit refuses until a project is picked. The
        // type is the department-required code, and both days are set to today.
        entity = new AttendTravel();
        entity.setProId("");
        entity.setProName("");
        entity.setType(TravelTypeEnum.dept_require.getCode());
        entity.setOrigin("");
        entity.setDestination("");
        entity.setStartDay(DateTool.getCurrentDay());
        entity.setEndDay(DateTool.getCurrentDay());
        ossList = new ArrayList<>();
        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();
        attendTravelSubDetails = new ArrayList<>();
        //出差日程表
        attendTravelSubListAdapter = new AttendTravelSubListAdapter(this, new AttendTravelSubListAdapter.CancelCallback() {
            @Override
            public void callBack(int posi) {
                // Deleting a row re-sorts the rest and derives origin, destination and days again
                // from the new first and last rows, then resizes the list. With no rows left, the
                // draft keeps its previous values.
                attendTravelSubDetails.remove(posi);
                sortTranvelDetailSub();
                noticeSubListChange();
            }
        });
        // intiView binds every view and ends by calling initData, which starts the server load.
        // The adapter above must already exist because intiView hands it the schedule list.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        //标题栏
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
                forwardList();
            }
        });
        //项目与出差类型
        proNameTv = (TextView) findViewById(R.id.proNameTv);
        proNameTv.setOnClickListener(this);
        typeTv = (TextView) findViewById(R.id.typeTv);
        typeTv.setOnClickListener(this);
        // Origin and destination are read straight from these fields on submit, and
        // sortTranvelDetailSub overwrites them from the schedule.
        originEdt = (EditText) findViewById(R.id.originEdt);
        destinationEdt = (EditText) findViewById(R.id.destinationEdt);
        //开始时间
        startDayTv = (TextView) findViewById(R.id.startDayTv);
        startDayTv.setOnClickListener(this);
        //结束时间
        endDayTv = (TextView) findViewById(R.id.endDayTv);
        endDayTv.setOnClickListener(this);
        //流程图
        workflowTv = (TextView) findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);
        reasonEdt = (EditText) findViewById(R.id.reasonEdt);
        //附件
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // The adapter gets ossList itself, so later adds and removes only need setData and
        // notifyDataSetChanged.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);
        //cc
        ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);
        //提交申请
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        //出差日程表
        detailTv = (TextView) findViewById(R.id.detailTv);
        detailTv.setOnClickListener(this);
        travelDetailList = (ListView) findViewById(R.id.travelDetailList);
        attendTravelSubListAdapter.setData(attendTravelSubDetails);
        // The schedule list starts empty. Its height is set explicitly in noticeSubListChange each
        // time rows change.
        travelDetailList.setAdapter(attendTravelSubListAdapter);
        //初始化
        initData();
    }

    /**
     * Redraws only the draft fields shown as text views: project name, type description and both
     * days. The origin and destination edit texts are left to the user and to
     * sortTranvelDetailSub.
     */
    private void fillView() {
        //项目名称
        proNameTv.setText(entity.getProName());
        //出差类型
        String travelTypeValue = TravelTypeEnum.getEnumByCode(entity.getType()).getDesc();
        typeTv.setText(travelTypeValue);
        //开始日期
        startDayTv.setText(entity.getStartDay());
        //结束日期
        endDayTv.setText(entity.getEndDay());

    }

    /**
     * 出差日程表变更
     */
    private void noticeSubListChange() {
        attendTravelSubListAdapter.setData(attendTravelSubDetails);
        attendTravelSubListAdapter.notifyDataSetChanged();
        //设置高度
        int totalHeight = 0;
        //计算ListView的总高度=所有item的高度+分割线的总高度
        for (int i = 0; i < attendTravelSubListAdapter.getCount(); i++) {
            // Builds each row fresh with no recycled view and measures it with the spec value 0,
            // which means unspecified size, so each row reports its natural height.
            View listItem = attendTravelSubListAdapter.getView(i, null, travelDetailList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = travelDetailList.getLayoutParams();
        // Total height is the row heights plus one divider between each pair of rows. For example,
        // three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. With no rows the
        // divider term is max(0, -1) = 0, so the height becomes 0.
        params.height = totalHeight + (travelDetailList.getDividerHeight() * Math.max(0, attendTravelSubListAdapter.getCount() - 1));
        travelDetailList.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        // A click goes on only when the base class's filterClick accepts the view; otherwise the
        // tap is dropped.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.proNameTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.typeTv) {
            //出差类型
            showTypeMenuChooseDialog();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.startDayTv) {
            // The argument 0 edits the start day; any other value, here 1, edits the end day.
            showDtPickerBirthdayChoiceDialog(0);
        } else if (v.getId() == R.id.endDayTv) {
            showDtPickerBirthdayChoiceDialog(1);
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            submit();
        } else if (v.getId() == R.id.detailTv) {
            showTravelDetailDialog();
        }
    }

    //出差申请列表
    private void forwardList() {
        Intent i = new Intent(this, AttendTravelListActivity.class);
        startActivity(i);
    }

    private void submitSuccess() {
        // After a successful submit, a broadcast tells other screens the applications changed, the
        // list screen opens, and this form closes.
        showToast("出差申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    //附件点击
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes ossList directly, which works because the grid adapter shows that
            // same list in the same order.
            SysOss item = ossList.get(position);
            showOssImgDialog(item, position);
        }
    };
    //ccGridView
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String type = ccStaffList.get(position).getType();
            // Only user-added entries (type "1") respond to a tap; server presets stay. The map
            // entry is removed first, while the item can still be read from the list at this
            // position.
            if (type.equals("1")) {
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // The chosen project comes back as a serialized ProBaseEntity under "proBaseEntity" and is
        // handled under PRO_CHOICE_CODE in onActivityResult.
        intent.putExtra("choiceType", "2");
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    private void forwardContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // The picked staff come back as a serialized StaffInfo list under "choiceStaffList" and
        // are merged in onActivityResult under CONTACT_CHOICE_CODE.
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 工作流详情
     */
    private void workflowImgPreview() {
        // The process diagram is fetched from the server by workflow key, so the image matches
        // businessType.
        String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;

        Intent i = new Intent(this, ImagePreviewActivity.class);
        i.putExtra("imgUrl", imgUrl);
        startActivity(i);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Every response in this class goes through the same checks. With no body or a missing
        // code, the request stops. "401" opens the invalid-token dialog. Any other code except "0"
        // shows the server's msg, or a generic text if it is empty. Only "0" goes on.
        showLoadingDialog();
        requestPms.attendTravelInit(new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (jsonObject == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String responseCode = Tools.convertObject(jsonObject.getString("code"));

                    if (TextUtils.isEmpty(responseCode)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }

                    if (responseCode.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!responseCode.equals("0")) {
                        String msg = "";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showToast(msg);
                        return;
                    }

                    // A missing or null "entity" keeps the local default draft.
                    JSONObject entityJson = jsonObject.isNull("entity") ? null : jsonObject.getJSONObject("entity");

                    if (entityJson != null) {
                        // The cc lookup that follows reads the draft's proId, so it must run after
                        // this replacement.
                        entity = JSONAnalysis.analysisAttendTravel(entityJson);
                    }
                    //初始化抄送人员
                    getCcStaffList();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                } finally {
                    // finally also runs after the early returns above, so the form is always drawn
                    // from whatever draft exists. On those failure paths the cc lookup is skipped.
                    fillView();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeLoadingDialog();
                String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
                // On a network error the default draft is still shown, and no cc lookup is made.
                fillView();
            }
        });
    }

    /**
     * 获取抄送人员列表
     */
    private void getCcStaffList() {
        // Rebuilds the map from scratch so that only user-picked people count as already present.
        // Presets from an earlier project are dropped and fetched again for the current one.
        ccStaffMap = new HashMap<>();
        //只保留手动添加的抄送人员，去除系统预设的抄送人员
        ArrayList<CcStaffBean> newCcStaffList = new ArrayList<>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean ccStaff : ccStaffList) {
                if (ccStaff.getType().equals("1")) {
                    newCcStaffList.add(ccStaff);
                    ccStaffMap.put(ccStaff.getUserId(), ccStaff.getAccount());
                }
            }
        }
        // The list is replaced with a new object, so the adapter is given it at once and again
        // in the response.
        ccStaffList = new ArrayList<>();
        ccStaffList = newCcStaffList;
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();
        showLoadingDialog();
        // Asks the server for the preset cc staff of this workflow and of the draft's current
        // project.
        requestPms.getCcStaffList(businessType, entity.getProId(), 0, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (jsonObject == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // Same response checks as in initData.
                    String responseCode = Tools.convertObject(jsonObject.getString("code"));

                    if (TextUtils.isEmpty(responseCode)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }

                    if (responseCode.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!responseCode.equals("0")) {
                        String msg = "";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showToast(msg);
                        return;
                    }

                    JSONArray entityArray = jsonObject.isNull("ccStaffList") ? null : jsonObject.getJSONArray("ccStaffList");
                    //抄送人员
                    if (entityArray != null && entityArray.length() > 0) {
                        for (int i = 0; i < entityArray.length(); i++) {
                            StaffInfo staff = JSONAnalysis.analysisStaffInfo(entityArray.getJSONObject(i));
                            // A person the user already added keeps their removable type "1" entry
                            // and is not added again. The map also drops repeats within the server
                            // list itself.
                            if (ccStaffMap.containsKey(staff.getUserId())) {
                                continue;
                            }
                            CcStaffBean ccStaff = new CcStaffBean();
                            ccStaff.setUserId(staff.getUserId());
                            ccStaff.setPhoto(staff.getPhoto());
                            ccStaff.setUserName(staff.getName());
                            ccStaff.setAccount(staff.getAccount());
                            //0系统设置的抄送人员（不能删除）
                            ccStaff.setType("0");
                            // Each preset goes in at index 0, so presets sit before user picks but
                            // in reverse server order. For example, server entries A and B with
                            // user pick M give B, A, M.
                            ccStaffList.add(0, ccStaff);
                            ccStaffMap.put(ccStaff.getUserId(), ccStaff.getAccount());
                        }

                        // The adapter is refreshed only when the server returns at least one
                        // entry. With an empty list the view keeps the list set before the request.
                        ccListAdapter.setData(ccStaffList);
                        ccListAdapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures here only show a toast; the rest of the form stays usable.
                    showToast(e.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeLoadingDialog();
                String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                // A network failure leaves the list as set before the request, with presets
                // already removed.
                showToast(errorMsg);
            }
        });
    }

    /**
     * 上传附件文件
     *
     * @param data 文件路径
     */
    private void fileUpload(String data) {
        //构建文件体
        File uploadFile = new File(data);
        // The picked file is sent under the key "file". The default body parameters plus resType
        // "workflow" go with it.
        Map<String, File> bodyMap = new HashMap<String, File>();
        bodyMap.put("file", uploadFile);

        //构建参数
        Map<String, String> bodyStringMap = requestPms.getDefaultBodyParam();
        bodyStringMap.put("resType", "workflow");

        showLoadingDialog();
        // This upload's response arrives as raw text and is parsed here, unlike the other
        // requests, which receive a JSONObject.
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), bodyMap, bodyStringMap, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String responseString) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + responseString);

                try {
                    if (TextUtils.isEmpty(responseString)) {
                        showToast("服务器未返回数据");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(responseString);

                    String responseCode = Tools.convertObject(jsonObject.getString("code"));

                    if (TextUtils.isEmpty(responseCode)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }

                    if (responseCode.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!responseCode.equals("0")) {
                        String msg = "";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // Only a returned "oss" record is added. Its id is what submit later sends,
                    // and its url is used by the attachment preview.
                    JSONObject ossObj = jsonObject.isNull("oss") ? null : jsonObject.getJSONObject("oss");
                    if (ossObj != null) {
                        SysOss oss = JSONAnalysis.analysisSysOss(ossObj);
                        ossList.add(oss);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeLoadingDialog();
                // A null error shows no message, but the loading dialog is closed either way.
                if (volleyError != null) {
                    String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
                    String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                    MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        }, null);
    }

    /**
     * 提交
     */
    private void submit() {
        // Values are gathered first and checked afterwards. Project, type and days come from the
        // draft; origin, destination and reason come from the edit texts.
        String proId = entity.getProId();
        String type = entity.getType();
        String origin = originEdt.getEditableText().toString();
        String destination = destinationEdt.getEditableText().toString();
        String startDay = entity.getStartDay();
        String endDay = entity.getEndDay();
        //事由
        String reason = reasonEdt.getText().toString();
        // Serializes the schedule rows with fastjson and turns them into a JSON array string. An
        // empty schedule is sent as "[]".
        String travelDetailSubList = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(attendTravelSubDetails)).toString();
        //附件列表
        String applyOssIds = "";
        if (ossList != null && ossList.size() > 0) {
            for (SysOss oss : ossList) {
                // Joins attachment ids with commas, then drops the trailing comma: ids 7 and 9
                // become "7,9". With no attachments the string stays empty.
                applyOssIds += oss.getId() + ",";
            }
            if (!TextUtils.isEmpty(applyOssIds)) {
                applyOssIds = applyOssIds.substring(0, applyOssIds.length() - 1);
            }
        }
        //抄送人员
        String cc = "";
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean staff : ccStaffList) {
                // Only user-added (type "1") accounts are joined, in the same comma form; presets
                // are left out of the cc string.
                if (staff.getType().equals("1")) {
                    cc += staff.getAccount() + ",";
                }
            }
            if (!TextUtils.isEmpty(cc)) {
                cc = cc.substring(0, cc.length() - 1);
            }
        }
        //校验
        if (TextUtils.isEmpty(proId)) {
            // Checks run in this order and stop at the first failure with a tips dialog.
            // Attachments, cc and schedule rows may be empty.
            showTipsDialog("请选择要出差的项目", false);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            showTipsDialog("请选择出差的类型", false);
            return;
        }
        if (TextUtils.isEmpty(origin)) {
            showTipsDialog("请填写出发地", false);
            return;
        }
        if (TextUtils.isEmpty(destination)) {
            showTipsDialog("请填写目的地", false);
            return;
        }
        if (TextUtils.isEmpty(startDay)) {
            showTipsDialog("请选择出差开始日期", false);
            return;
        }
        if (TextUtils.isEmpty(endDay)) {
            showTipsDialog("请选择出差结束日期", false);
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            showTipsDialog("请填写出差的事由", false);
            return;
        }
        showLoadingDialog();
        // On code "0" the screen closes through submitSuccess. Any other outcome leaves every
        // field as it was, so the user can send again.
        requestPms.attendTravelAdd(proId, type, startDay, endDay, origin, destination, travelDetailSubList, reason, applyOssIds, cc, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (jsonObject == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String responseCode = Tools.convertObject(jsonObject.getString("code"));

                    if (TextUtils.isEmpty(responseCode)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }

                    if (responseCode.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!responseCode.equals("0")) {
                        String msg = "";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showToast(msg);
                        return;
                    }
                    submitSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeLoadingDialog();
                String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }


    //日期选择
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    private void showDtPickerBirthdayChoiceDialog(int type) {
        // A new dialog is built for each tap. It is kept in the field only so onDestroy can
        // dismiss the latest one.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String choiceValue) {
                //0开始日期，否则结束日期
                if (type == 0) {
                    // The picked text goes into the draft as returned. fillView shows it, and
                    // submit sends it.
                    entity.setStartDay(choiceValue);
                } else {
                    entity.setEndDay(choiceValue);
                }
                fillView();
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    //附件
    private void showOssImgDialog(SysOss item, int position) {
        // Shows the placeholder first, and loads the remote image over it only when the url
        // converts to a non-empty string.
        ImageView img = new ImageView(this);
        img.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(R.mipmap.no_pic);
        String imageUrl = Tools.convertObject(item.getUrl());
        if (!imageUrl.equals("")) {
            ImageLoader.getInstance().displayImage(item.getUrl(), img);
        }
        new AlertDialog.Builder(this)
                .setTitle("附件")
                .setView(img)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes by the position captured when the dialog opened, then refreshes
                        // the grid.
                        ossList.remove(position);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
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

    //出差类型
    EnumMenuChooseDialog typeChooseDialog = null;

    private void showTypeMenuChooseDialog() {
        // Each menu entry is a map. The "code" value of the picked entry becomes the draft's type,
        // and fillView shows its description.
        List<Map<String, String>> typeList = TravelTypeEnum.toList();

        typeChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, typeList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> data, int posi) {
                String typeCode = data.get("code");

                entity.setType(typeCode);

                fillView();
            }
        });
        typeChooseDialog.show();
    }

    private void closeTypeMenuChooseDialog() {
        if (typeChooseDialog != null) {
            typeChooseDialog.dismiss();
        }
    }


    ChoicePicDialog choicePicDialog = null;

    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int posi) {
                // The dialog reports the chosen option by index, which doPicAvatar maps to album
                // or camera.
                doPicAvatar(posi);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (choicePicDialog != null) {
            choicePicDialog.dismiss();
        }
    }

    private void doPicAvatar(int posi) {
        // 0 picks from the album and 1 opens the camera after a storage check; any other value
        // does nothing.
        if (posi == 0) {
            choosePhoto();
        } else if (posi == 1) {
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * Path of the file the camera writes to. It is saved across recreation by onSaveInstanceState
     * and read back in onActivityResult for the upload.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File f = new File(cameraSavePath);
        // The camera gets a Uri built from the file by Uri2PathUtil rather than the raw path.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), f);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Cancelled or failed results are dropped before any extra in data is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.PRO_CHOICE_CODE) {
            //选择项目
            ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (proBaseEntity == null) {
                return;
            }
            // A new project changes which presets apply, so after the form is redrawn the cc list
            // is fetched again.
            entity.setProId(proBaseEntity.getId());
            entity.setProName(proBaseEntity.getProName());
            fillView();
            //初始化抄送人员
            getCcStaffList();
        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            //选择抄送人员
            ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            // An empty or missing pick changes nothing. Picks already present by userId are
            // skipped; new ones are appended as removable type "1".
            if (choiceStaffList == null || choiceStaffList.size() <= 0) {
                return;
            }
            for (StaffInfo staff : choiceStaffList) {
                if (ccStaffMap.containsKey(staff.getUserId())) {
                    continue;
                }
                CcStaffBean ccStaff = new CcStaffBean();
                ccStaff.setUserId(staff.getUserId());
                ccStaff.setPhoto(staff.getPhoto());
                ccStaff.setUserName(staff.getName());
                ccStaff.setAccount(staff.getAccount());
                //1手动添加的抄送人员（可删除）
                ccStaff.setType("1");
                ccStaffList.add(ccStaff);
                ccStaffMap.put(ccStaff.getUserId(), ccStaff.getAccount());
            }
            ccListAdapter.setData(ccStaffList);
            ccListAdapter.notifyDataSetChanged();
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // Uploads whatever the camera wrote at the saved path.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // An album pick is turned from a Uri into a file path. An empty path stops with a
            // toast instead of uploading.
            Uri uri = data.getData();
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);

                if (!TextUtils.isEmpty(photoPath)) {
                    fileUpload(photoPath);
                } else {
                    showToast("获取图片失败.");
                }
            } else {
                showToast("获取图片失败.");
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives only as long
        // as this screen.
        this.registerReceiver(myBR, filter);
    }

    /**
     * 注销广播
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions from unregistering, such as when the receiver is not registered, are
            // swallowed so onDestroy carries on.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity still knows where the camera photo was written.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onStart() {
        // This and the next three lifecycle overrides only log and then defer to the base class.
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
        // Unregisters the receiver and dismisses any picker dialogs still held before the base
        // class tears the activity down.
        unRegisterBroadcastReciver();
        closeTypeMenuChooseDialog();
        closeDtPickerBirthdayChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }


    //出差明细记录
    TravelDetailDialog travelDetailDialog = null;

    /**
     * 显示填写出差记录的弹窗
     */
    private void showTravelDetailDialog() {
        // Opens centered. Each saved row is added, the rows re-sorted and the list resized, and
        // then the dialog closes.
        travelDetailDialog = new TravelDetailDialog(this, R.style.Base_Theme_AppCompat_Dialog_Alert, R.style.dialog_bottom_anim,
                Gravity.CENTER, true, new TravelDetailDialog.OnCallBackListener() {
            @Override
            public void callBack(AttendTravelSubDetail attendTravelSubDetail) {
                MyLog.e(TAG, attendTravelSubDetail.toString());
                attendTravelSubDetails.add(attendTravelSubDetail);
                sortTranvelDetailSub();
                noticeSubListChange();
                closeTravelDetailDialog();
            }
        });
        travelDetailDialog.show();
    }

    /**
     * 关闭出差流水的弹窗
     */
    private void closeTravelDetailDialog() {
        if (travelDetailDialog != null) {
            travelDetailDialog.dismiss();
        }
    }

    /**
     * 出差明细按开始日期排序，并用首尾记录更新出发地、目的地与起止日期
     */
    private void sortTranvelDetailSub() {

        attendTravelSubDetails.sort(new Comparator<AttendTravelSubDetail>() {
            @Override
            public int compare(AttendTravelSubDetail o1, AttendTravelSubDetail o2) {
                // Compares start days as strings, which matches calendar order only while every
                // value uses one fixed-width format with the most significant part first.
                return o1.getStartDay().compareTo(o2.getStartDay());
            }
        });
        int size = attendTravelSubDetails.size();
        // With no rows, the draft and the visible fields keep their last values.
        if (size == 0) {
            return;
        }
        entity.setOrigin(attendTravelSubDetails.get(0).getFromAddr());
        entity.setStartDay(attendTravelSubDetails.get(0).getStartDay());
        // Destination and end day come from the last row by start day. For rows starting on days 1
        // and 3, the row starting on day 3 supplies both.
        entity.setDestination(attendTravelSubDetails.get(size - 1).getToAddr());
        entity.setEndDay(attendTravelSubDetails.get(size - 1).getEndDay());
        // The derived values are also written into the visible fields, since origin and
        // destination are read back from the edit texts at submit.
        originEdt.setText(entity.getOrigin());
        destinationEdt.setText(entity.getDestination());
        startDayTv.setText(entity.getStartDay());
        endDayTv.setText(entity.getEndDay());
    }

}
