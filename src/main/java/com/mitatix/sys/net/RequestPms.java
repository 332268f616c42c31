/*
 * Builds and queues the app's server requests, with one public method per endpoint. Each method
 * reads the stored company host through getHost and adds "/app" in getDomain. When no host is
 * stored, it passes a VolleyError to the caller's error listener and sends nothing. Otherwise it
 * starts from getDefaultBodyParam, a new map of device, version and session fields, adds its own
 * fields, and wraps the map in a POST JSONHttpClient that holds the caller's two listeners. It
 * then hands that request to the application-wide queue under one shared tag. Results reach the
 * caller only through those listeners, and the only state kept between calls is the Context used
 * to read preferences and device data.
 */
package com.mitatix.sys.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.DeviceUtils;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.mitatix.utils.tools.Tools;
import com.torvilix.pms.oa.hr.bean.HrCreateAccount;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.oa.adm.bean.AdmPassengerTicket;
import com.torvilix.pms.oa.adm.bean.AdmProveApply;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
import android.util.Log;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import org.apache.commons.lang3.StringUtils;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;

public class RequestPms {

    /**
     * Used as the log tag and also as the tag every request in this class is queued under, so all
     * requests built here share one tag in the application queue.
     */
    private static final String TAG = RequestPms.class.getSimpleName();

    /**
     * Every call uses this Context to open preferences and to query device data. It is stored when
     * the object is built and held for the object's lifetime, so the caller decides which Context
     * stays referenced.
     */
    Context context;

    public RequestPms(Context context) {
        this.context = context;
    }

    /**
     * Reads the host from preferences again on every call instead of caching it. A host saved
     * after this object was built is therefore used by the next request without creating a new
     * instance. The result can be empty when nothing is stored, and callers treat that as "no
     * server configured".
     */
    public String getHost() {
        MySharedPreferences sharedUtils = new MySharedPreferences(context);
        return sharedUtils.getCompanyHost();
    }

    /**
     * Returns "" rather than "/app" when no host is stored, so the emptiness check in each request
     * method still works after the suffix is added. For a stored host "srv" it returns "srv/app",
     * and every endpoint path is appended to that.
     */
    public String getDomain() {
        String host = getHost();
        if(TextUtils.isEmpty(host)){
            return "";
        }
        return host + "/app";
    }

    /**
     * Builds the upload endpoint from the same base as the request methods. It also returns ""
     * when no host is stored, so anyone using it must check for emptiness before uploading.
     */
    public String getFileUploadURL() {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            return "";
        }
        return domain + "/common/upload";
    }

    /**
     * Returns a new HashMap on every call, so each request owns its map and can add to it freely.
     * Fields a caller puts afterwards with the same key replace these defaults, because HashMap
     * keeps only the last value for a key.
     */
    public Map<String, String> getDefaultBodyParam() {
        MySharedPreferences sharedUtils = new MySharedPreferences(context);
        String pmsToken = sharedUtils.getPmsToken();
        // TextUtils.isEmpty counts both null and "" as missing. Either one switches the token to
        // the device id, so a request sent before any token is stored still carries a non-empty
        // token field.
        if(TextUtils.isEmpty(pmsToken)){
            pmsToken = DeviceUtils.getDeviceId(context);
        }
        Map<String, String> params = new HashMap<>();
        // Two constant fields sent unchanged with every request; nothing in this class varies
        // them.
        params.put("c", "1");
        params.put("ch", "10000");
        // The app version name is read from the package on every call, so the value follows the
        // installed build.
        params.put("v", DeviceUtils.getVersionName(context));
        // Build.VERSION.RELEASE, Build.DEVICE and Build.BRAND describe the device the app runs on
        // and are fixed for the process, while the DeviceUtils values are looked up again on every
        // call.
        params.put("osv", Build.VERSION.RELEASE);
        // This uses the same device id source as the token fallback above. A device with no stored
        // token therefore sends the same value under both "imei" and "token".
        params.put("imei", DeviceUtils.getDeviceId(context));
        params.put("imsi", DeviceUtils.getSubscriberId(context));
        params.put("pm", Build.DEVICE);
        params.put("pf", Build.BRAND);
        params.put("token", pmsToken);
        // The stored user id is sent as read, with no emptiness check, so a missing id reaches the
        // server as whatever the preferences helper returns.
        params.put("pmsUserId", sharedUtils.getPmsUserId());
        return params;
    }

    /**
     * Sends memberId to "/common/init". When no host is stored, the error listener runs on the
     * caller's thread before this method returns, nothing is queued and the response listener is
     * never called. Every request method below repeats this guard and then the same steps: build
     * the URL, log it, build the map, create the POST request and queue it.
     */
    public void init(String memberId,
                     Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            // VolleyError's message constructor leaves the error with no network response. A
            // caller can tell this case apart from a transport failure only by the message text.
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/common/init";
        // Logs the full endpoint URL before the map is built, so the log shows the attempt even if
        // building the parameters later throws.
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // memberId is stored as given, so a null memberId is kept as a null map value and
        // JSONHttpClient decides how to send it.
        params.put("memberId", memberId);
        // The POST request takes the parameter map and both of the caller's listeners, so success
        // and failure come back through the pair passed in.
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        // The request goes onto the shared application queue, and the method returns at once; the
        // listeners fire later when the queue delivers a result.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads dictionary entries for the given types from "/common/dict".
     */
    public void dict(String dictTypes,
                     Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/common/dict";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // dictTypes is passed on as one string without splitting or validation; its format is
        // agreed between caller and server.
        params.put("dictTypes", dictTypes);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends only the default fields, so the token and pmsUserId in them are the only user context
     * this request carries.
     */
    public void workHomeBadge(
                     Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/work/home/badge";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Requests "/uc/mine" with only the default fields; like workHomeBadge, it relies on the token
     * and pmsUserId in them.
     */
    public void mine(Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/uc/mine";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Copies thirty StaffInfo fields into the map one by one, after the host check. staff must be
     * non-null, because the first getter would throw NullPointerException before anything is
     * queued. A getter that returns null leaves a null value in the map, since HashMap accepts
     * nulls.
     */
    public void editMyInfo(StaffInfo staff,
                     Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/uc/edit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // userId is a field of its own and does not clash with the default "pmsUserId", so both
        // are sent.
        params.put("userId", staff.getUserId());
        params.put("name", staff.getName());
        params.put("phonenumber", staff.getPhonenumber());
        params.put("sex", staff.getSex());
        params.put("icType", staff.getIcType());
        params.put("icNum", staff.getIcNum());
        params.put("icValidity", staff.getIcValidity());
        params.put("icAddress", staff.getIcAddress());
        params.put("birthday", staff.getBirthday());
        params.put("nation", staff.getNation());
        params.put("politicCountenance", staff.getPoliticCountenance());
        params.put("maritalStatus", staff.getMaritalStatus());
        params.put("fertilityStatus", staff.getFertilityStatus());
        params.put("residence", staff.getResidence());
        params.put("eduType", staff.getEduType());
        params.put("eduSchool", staff.getEduSchool());
        params.put("eduMajor", staff.getEduMajor());
        params.put("eduDate", staff.getEduDate());
        params.put("workBeginDate", staff.getWorkBeginDate());
        params.put("insureAccount", staff.getInsureAccount());
        params.put("insureBank", staff.getInsureBank());
        params.put("insureAddr", staff.getInsureAddr());
        params.put("linkName", staff.getLinkName());
        params.put("linkPhone", staff.getLinkPhone());
        params.put("linkRelation", staff.getLinkRelation());
        // The photo fields are sent as strings taken from the bean, not as file data; this method
        // uploads nothing.
        params.put("photoIcFront", staff.getPhotoIcFront());
        params.put("photoIcVerso", staff.getPhotoIcVerso());
        params.put("photoDegree", staff.getPhotoDegree());
        params.put("photoEducation", staff.getPhotoEducation());
        params.put("photoFace", staff.getPhotoFace());
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }


    /**
     * Sends the avatar as one string field to "/uc/setAvatar"; no image data goes through this
     * method.
     */
    public void setAvatar(String avatar,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/uc/setAvatar";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("avatar", avatar);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Both filters are put even when null or empty, so the map always has the keys "searchKey" and
     * "deptId", possibly with null values.
     */
    public void contactList(String searchKey, String deptId,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/contact/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("searchKey", searchKey);
        params.put("deptId", deptId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Requests the organization tree from "/contact/organization" with only the default fields.
     */
    public void contactOrganization(
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/contact/organization";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Fetches one contact from "/contact/detail", identified by the userId field added after the
     * defaults.
     */
    public void contactDetail(String userId,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/contact/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("userId", userId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads the data needed before editing a department's staff, keyed by deptId.
     */
    public void deptStaffManagerInit(String deptId,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/contact/deptStaffManagerInit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("deptId", deptId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Saves the staff of a department. userIds travels as one string, and any joining of several
     * ids into it is done by the caller.
     */
    public void deptStaffManagerSave(String deptId, String userIds,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/contact/deptStaffManagerSave";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("deptId", deptId);
        params.put("userIds", userIds);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //获取可选抄送人
    public void getCcStaffList(String businessType, String proId, int days,
                                     Response.Listener<JSONObject> responseListener,
                                     Response.ErrorListener errorListener) {
        // Asks "/common/drools/getCcStaffList" which staff may receive a copy for a business type,
        // project and day count.
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/common/drools/getCcStaffList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("businessType", businessType);
        params.put("proId", proId);
        // days is an int turned into text by concatenation: 3 becomes "3" and -1 becomes "-1". No
        // range check is made.
        params.put("days", "" + days);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends the current coordinates to "/attend/record/init" before signing in.
     */
    public void attendRecordInit(Double lng, Double lat,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/record/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // For a Double argument, String.valueOf picks the Object overload, so a null coordinate is
        // sent as the text "null" and not left out. Non-null values use Double.toString, so 116.4
        // is sent as "116.4" and 0.00001 as "1.0E-5".
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Signs in at "/attend/record/sign" with coordinates, a readable address and a fingerprint
     * string. The coordinates are converted as in attendRecordInit.
     */
    public void attendRecordSign(Double lng, Double lat, String addr, String fingerPrint,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/record/sign";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        // addr and fingerPrint are stored as given; only the two coordinates go through
        // String.valueOf.
        params.put("addr", addr);
        params.put("fingerPrint", fingerPrint);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Uses exactly the same four fields as attendRecordSign but sends them to
     * "/attend/record/afreshInSign", so the two must be changed together if the sign-in payload
     * changes.
     */
    public void afreshInSign(Double lng, Double lat, String addr, String fingerPrint,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/record/afreshInSign";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        params.put("addr", addr);
        params.put("fingerPrint", fingerPrint);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //云盘查询目录
    public void cloudDisk(String dirId,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        // Lists one cloud-disk directory, chosen by dirId. The guard reports a missing host
        // through the error listener, as in the other methods.
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/disk/disk";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        // dirId is stored even when null, so the server receives the key either way.
        params.put("dirId", dirId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //云盘增加目录
    public void addDir(String parentDirId, String dirName, String dirType,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        // Creates a directory below parentDirId at "/clouddisk/disk/addDir" with the given name
        // and type.
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/disk/addDir";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("parentDirId", parentDirId);
        params.put("dirName", dirName);
        params.put("dirType", dirType);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //云盘编辑目录
    public void editDir(String dirId, String parentDirId, String dirName, String dirType,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener) {
        // Sends the directory's own id together with its parent, name and type to
        // "/clouddisk/disk/editDir", so it can both rename and move a directory.
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/disk/editDir";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("dirId", dirId);
        params.put("parentDirId", parentDirId);
        params.put("dirName", dirName);
        params.put("dirType", dirType);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //云盘删除目录
    public void removeDir(String dirId,
                        Response.Listener<JSONObject> responseListener,
                        Response.ErrorListener errorListener) {
        // Removes a directory by id at "/clouddisk/disk/removeDir".
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/disk/removeDir";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("dirId", dirId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //云盘新增文件
    public void addFile(String dirId, SysOss oss,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener) {
        //附件
        JSONObject objAccessory = new JSONObject();
        // The attachment JSON is built before the host check, so it is prepared even when the
        // request is then rejected. Any exception while filling it, including a
        // NullPointerException from a null oss, is caught and printed. The request then still goes
        // out with the fields set before the failure, possibly an empty "{}".
        try {
            // Android's org.json removes a key when the value put is null, so SysOss fields that
            // are null do not appear in the accessory object.
            objAccessory.put("id", oss.getId());
            objAccessory.put("name", oss.getName());
            objAccessory.put("description", oss.getDescription());
            objAccessory.put("url", oss.getUrl());
            objAccessory.put("filePath", oss.getFilePath());
            objAccessory.put("fileName", oss.getFileName());
            objAccessory.put("fileType", oss.getFileType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/attachment/addFile";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("dirId", dirId);
        // The whole attachment travels as one JSON text field. An object with only id 7 and name
        // "a.pdf" set is sent as "accessory" = {"id":"7","name":"a.pdf"} if those getters return
        // strings.
        params.put("accessory", objAccessory.toString());
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //云盘删除文件
    public void delFile(String dirId, String fileId,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener) {
        // Deletes a file by id within its directory at "/clouddisk/attachment/delFile".
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/clouddisk/attachment/delFile";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("dirId", dirId);
        params.put("fileId", fileId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Requests the workflow counters from "/activiti/query/count" with only the default fields.
     */
    public void activitiQueryCount(
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/activiti/query/count";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

	/**
	 * 查询我发起的申请列表
	 */
	public void activitiQueryMyApplyList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Fetches one page of the requests the user started. The page fields are built from ints:
		// page 2 of size 20 sends "2" and "20", and zero or negative values pass through
		// unchecked.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myApplyList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		// businessType and searchKey are stored even when null, so both keys are always present in
		// the body.
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询已办任务列表
	 */
	public void activitiQueryMyDoneList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Same fields as activitiQueryMyApplyList, sent to "/activiti/query/myDoneList" for tasks
		// already handled.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myDoneList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 待办任务
	 */
	public void activitiQueryMyTodoList(int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The to-do list takes only page fields; it adds no businessType or searchKey, unlike the
		// other list queries here.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/myTodoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询抄送消息通知
	 */
	public void activitiQueryCcToMeList(int pageNum, int pageSize, String businessType, String searchKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Pages through the copy notifications with the same four fields as the other filtered
		// workflow lists.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/ccToMeList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("businessType", businessType);
		params.put("searchKey", searchKey);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 更改抄送状态
	 */
	public void activitiQuerySetCcState(String id, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Changes the state of one copy notification, identified by id.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/activiti/query/setCcState";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// Concatenation with "" turns a null id into the text "null", whereas a plain put would
		// store a null value.
		params.put("id", "" + id);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	
	/**
	 * 打卡类型审批，待办列表
	 */
	public void attendApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Lists the attendance-type approvals waiting for the user, filtered by businessType.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/attend/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		// A null businessType is sent as the text "null" because of the concatenation.
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 打卡类型审批处理
	 */
	public void attendApprovalHandle(String taskId, String opinion,  String memo, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Submits a decision on an attendance approval task. taskId is stored as given, opinion
		// goes through concatenation (null becomes "null"), and memo goes through
		// Tools.convertObject.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/attend/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("taskId", taskId);
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * HR审批，待办列表
	 */
	public void hrApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/hr/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * HR审批处理
	 */
	public void hrApprovalHandle(String taskId, String opinion,  String memo,
			String postLevel, String hrAchievementResult, String hrPeriodResult,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Handles an HR approval task. Besides taskId, opinion and memo, it sends three extra
		// result fields. All of them except taskId and opinion go through Tools.convertObject.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/hr/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("taskId", taskId);
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		params.put("postLevel", Tools.convertObject(postLevel));
		params.put("hrAchievementResult", Tools.convertObject(hrAchievementResult));
		// hrPeriodResult is the last field added; callers that have no values for the three extra
		// fields still pass them in, so the keys are always present.
		params.put("hrPeriodResult", Tools.convertObject(hrPeriodResult));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 行政审批，待办列表
	 */
	public void admApprovalTodoList(String businessType, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Same request shape as the other to-do lists, for administrative approvals.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/approval/todoList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("businessType", "" + businessType);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 行政审批处理
	 */
	public void admApprovalHandle(String taskId, String opinion,  String memo, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Takes the same three inputs as attendApprovalHandle, converted the same way, and sends
		// them to "/adm/approval/handle".
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/approval/handle";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("taskId", taskId);
		params.put("opinion", "" + opinion);
		params.put("memo", Tools.convertObject(memo));
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 公告-列表
	 */
	public void noticeList(String searchKey, int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Pages through notices. searchKey comes first in the signature here, before the page
		// fields, unlike the workflow lists.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/notice/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("searchKey", searchKey);
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 公告-查看详情
	 */
	public void noticeDetail(String noticeId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Fetches one notice by noticeId from "/adm/notice/detail".
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/adm/notice/detail";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("noticeId", noticeId);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 日报绑定日历信息
	 */
	public void dailyCalendars(String year, String month, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// year and month are strings passed through without parsing, so their format (for example
		// "2" or "02") is whatever the caller supplies.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/calendars";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("year", year);
		params.put("month", month);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 日报绑定日历信息（v2接口）
	 */
	public void dailyCalendarsV2(String year, String month, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Same fields as dailyCalendars; only the path differs, with a "/v2" segment before
		// "calendars".
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/v2/calendars";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("year", year);
		params.put("month", month);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 个人一天日报初始化
	 */
	public void dailyInit(String day, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Loads one day's report from "/daily/apply/dayDailyInit"; day is passed on as the caller
		// formats it.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/dayDailyInit";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 个人一天日报初始化
	 */
	public void dailyInitV2(String day, Response.Listener<JSONObject> listener,
							Response.ErrorListener errorListener) {
		// Same as dailyInit except for the "/v2" path; callers choose which version of the
		// endpoint to use.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/v2/dayDailyInit";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 保存日报
	 */
	public void dailySave(String day, String dailyJArr, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// dailyJArr is already-serialized JSON array text; it is not parsed or validated here, so
		// malformed text reaches the server as is.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/saveDaily";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		params.put("dailyJArr", dailyJArr);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * 保存日报
	 */
	public void dailySaveV2(String day, String dailyJArr, Response.Listener<JSONObject> listener,
							Response.ErrorListener errorListener) {
		// Same two fields as dailySave, posted to the "/v2" path.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/apply/v2/saveDaily";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		params.put("dailyJArr", dailyJArr);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 我审核的日报
	 */
	public void dailyMyApprovalList(String day, String proId, String userKey, int pageNum, int pageSize, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Filters the reports awaiting the user's review by day, project and user key, with
		// paging. All three filters are stored even when null.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/approval/myApprovalList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("day", day);
		params.put("proId", proId);
		params.put("userKey", userKey);
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 批量审核日报
	 */
	public void dailyBatchApprove(String state, String memo, String checkArray, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Approves several reports in one call. checkArray carries the selection as one string,
		// and state and memo are stored unconverted, so nulls stay null in the map.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/daily/approval/batchApprove";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("state", state);
		params.put("memo", memo);
		params.put("checkArray", checkArray);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询我的项目
	 */
	public void myProject(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Requests "/pro/myProject" with only the default fields.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/myProject";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询有权限的项目列表
	 */
	public void authProjectList(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Lists the projects the user is allowed to access, with only the default fields.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/authProjectList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 查询我参与的项目
	 */
	public void myJoinProjectList(Response.Listener<JSONObject> listener,
								  Response.ErrorListener errorListener) {
		// Lists the projects the user takes part in, with only the default fields.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/myJoinProjectList";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	/**
	 * 项目的客户关联列表
	 */
	public void proCustomerRelationList(String proId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Fetches the customer relations of one project, keyed by proId.
		String sDomain = getDomain();
		if (TextUtils.isEmpty(sDomain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = sDomain + "/pro/relation/customerRelation";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> params = getDefaultBodyParam();
		params.put("proId", proId);
		JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

    //协作关系列表
    public void proSupportRelationList(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Fetches the support relations of one project with the same single field, proId, under
        // "/pro/relation".
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/pro/relation/supportRelation";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //请假申请列表
    public void attendLeaveList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // First of the attendance form families: list (paged), init (defaults only) and add (form
        // fields plus oss and ccAccounts). Overtime, egress, travel and supplement below follow
        // the same three steps.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //初始化请假
    public void attendLeaveInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads what the leave form needs before it is shown; it sends only the default fields.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //提交请假单
    public void attendLeaveAdd(String proId, String belongProId, String leaveType, String startTime, String endTime, String reason, String collectYear, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends nine form fields. oss and ccAccounts arrive as prepared strings, so building the
        // attachment list and the copy list is the caller's job.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/leave/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        // belongProId is a second project id sent next to proId; both come straight from the
        // caller.
        params.put("belongProId", belongProId);
        params.put("leaveType", leaveType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        // collectYear is passed as text without validation.
        params.put("collectYear", collectYear);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //加班申请列表
    public void attendOvertimeList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through overtime requests in the same way as attendLeaveList.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //初始化加班申请
    public void attendOvertimeInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads what the overtime form needs, with only the default fields.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //提交加班单
    public void attendOvertimeAdd(String proId, String type, String startTime, String endTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends seven fields. type here is the overtime kind chosen by the caller and is stored
        // unchecked.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/overtime/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("type", type);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //外出申请列表
    public void attendEgressList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through egress requests in the same way as the other attendance lists.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //初始化外出申请
    public void attendEgressInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads what the egress form needs, with only the default fields.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //提交外出申请
    public void attendEgressAdd(String proId, String startTime, String endTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends six fields; an egress request has no type field, unlike overtime.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/egress/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //出差申请列表
    public void attendTravelList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through travel requests in the same way as the other attendance lists.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //初始化出差申请
    public void attendTravelInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads what the travel form needs, with only the default fields.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //提交出差申请
    public void attendTravelAdd(String proId, String type, String startDay, String endDay, String origin, String destination, String travelTripList, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends ten fields. travelTripList is a single prepared string describing the legs of the
        // trip, and the order of the put calls does not matter because HashMap keeps no order.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/travel/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("type", type);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        params.put("origin", origin);
        params.put("destination", destination);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);
        params.put("travelTripList", travelTripList);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //补签申请列表
    public void attendSupplementList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through supplement requests in the same way as the other attendance lists.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //初始化补签申请
    public void attendSupplementInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads what the supplement form needs, with only the default fields.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //提交补签单
    public void attendSupplementAdd(String proId, String supplementType, String supplementTime, String reason, String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the supplement kind and the single time being supplemented, plus reason,
        // attachments and copy list.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        params.put("supplementType", supplementType);
        params.put("supplementTime", supplementTime);
        params.put("reason", reason);
        params.put("oss", oss);
        params.put("ccAccounts", ccAccounts);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //按月统计补签次数
    public void attendSupplementCount(String month, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Asks for the number of supplements in one month; month is sent as given.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/attend/supplement/countAttendSupplementByMonth";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("month", month);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //岗位调整申请单列表
    public void hrPostAdjustmentList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through post adjustment requests at "/hr/postAdjustment/list".
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/postAdjustment/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //初始化创建账号
    @Deprecated
    public void hrCreateAccountInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // @Deprecated only warns callers at compile time. The method still builds and queues the
        // request in the same way as the others.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/accountCreate/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //创建帐号
    @Deprecated
    public void hrCreateAccountAdd(HrCreateAccount account, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Also deprecated but fully working. account must be non-null, since its getters run after
        // the host check.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/accountCreate/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        params.put("account", account.getAccount());
        // password and confirmPass are both forwarded as given; this method does not compare them.
        params.put("password", account.getPassword());
        params.put("confirmPass", account.getConfirmPass());
        params.put("code", account.getCode());
        params.put("userName", account.getUserName());
        params.put("email", account.getEmail());
        params.put("joinCompanyName", account.getJoinCompanyName());
        params.put("deptId", account.getDeptId());
        params.put("joinAddr", account.getJoinAddr());
        params.put("joinDate", account.getJoinDate());
        params.put("positiveDate", account.getPositiveDate());
        params.put("probationPeriod", account.getProbationPeriod());
        params.put("postName", account.getPostName());
        params.put("postCategory", account.getPostCategory());
        params.put("postLevel", account.getPostLevel());
        params.put("contractType", account.getContractType());
        params.put("contractBeginDate", account.getContractBeginDate());
        params.put("contractFinalDate", account.getContractFinalDate());

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //待审批入职申请列表
    public void hrMemberJoinWaitApprovalList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Pages through the join requests waiting for approval.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/memberJoin/waitApprovalList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    //初始化审批入职申请
    public void hrMemberJoinApprovalInit(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Loads one join request for approval by id from "/hr/memberJoin/approvalInit".
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/memberJoin/approvalInit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("id", id);

        //设置获取数据监听器
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

	/** 成员审批 /hr/memberJoin/approval */
	public void hrMemberJoinApproval(HrMemberJoin memberJoin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Every field goes through Tools.convertObject before it is stored, unlike
		// hrCreateAccountAdd, which puts getter results directly.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/memberJoin/approval";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("userId", Tools.convertObject(memberJoin.getUserId()));
		paramMap.put("memberId", Tools.convertObject(memberJoin.getMemberId()));
		paramMap.put("mobile", Tools.convertObject(memberJoin.getMobile()));
		paramMap.put("state", Tools.convertObject(memberJoin.getState()));
		paramMap.put("rejectReason", Tools.convertObject(memberJoin.getRejectReason()));

		paramMap.put("account", Tools.convertObject(memberJoin.getAccount()));
		paramMap.put("code", Tools.convertObject(memberJoin.getCode()));
		paramMap.put("userName", Tools.convertObject(memberJoin.getUserName()));
		paramMap.put("email", Tools.convertObject(memberJoin.getEmail()));
		paramMap.put("sex", Tools.convertObject(memberJoin.getSex()));
		paramMap.put("joinCompanyId", Tools.convertObject(memberJoin.getJoinCompanyId()));  // 入职公司
		paramMap.put("deptId", Tools.convertObject(memberJoin.getDeptId()));  // 部门
		paramMap.put("joinAddr", Tools.convertObject(memberJoin.getJoinAddr()));  // 工作地点
		paramMap.put("joinDate", Tools.convertObject(memberJoin.getJoinDate()));  // 入职日期
		paramMap.put("positiveDate", Tools.convertObject(memberJoin.getPositiveDate()));  // 转正日期
		paramMap.put("probationPeriod", Tools.convertObject(memberJoin.getProbationPeriod()));  // 试用期长
		paramMap.put("postName", Tools.convertObject(memberJoin.getPostName()));  // hr人员职务
		paramMap.put("postCategory", Tools.convertObject(memberJoin.getPostCategory()));  // hr职务类别
		paramMap.put("postLevel", Tools.convertObject(memberJoin.getPostLevel()));  // hr人员职级
		paramMap.put("contractType", Tools.convertObject(memberJoin.getContractType()));  // 合同类型
		paramMap.put("contractBeginDate", Tools.convertObject(memberJoin.getContractBeginDate()));  // 合同开始时间
		paramMap.put("contractFinalDate", Tools.convertObject(memberJoin.getContractFinalDate()));  // 合同结束时间
		paramMap.put("collectTag", Tools.convertObject(memberJoin.getCollectTag()));  // 收集标识位

		// The bean's getRoleIds value goes out under the key "webRoleIds", while getAppRoleIds
		// keeps its own name.
		paramMap.put("webRoleIds", Tools.convertObject(memberJoin.getRoleIds()));
		paramMap.put("appRoleIds", Tools.convertObject(memberJoin.getAppRoleIds()));

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 人事调整初始化  */
	public void hrPostAdjustmentInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the post adjustment form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/postAdjustment/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 人事调整添加 /hr/postAdjustment/add */
	public void hrPostAdjustmentAdd(String joinCompanyId, String joinCompanyName, String adjustmentCompanyId,
											 String adjustmentCompanyName, String adjustmentDate, String adjustmentDeptId,
											 String adjustmentPostName, String oss, String ccAccounts,
											 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends both the id and the name of the current company and of the target company, so the
		// caller must keep each pair consistent; nothing here cross-checks them.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/postAdjustment/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("joinCompanyId", joinCompanyId);
		paramMap.put("joinCompanyName", joinCompanyName);
		paramMap.put("adjustmentCompanyId", adjustmentCompanyId);
		paramMap.put("adjustmentCompanyName", adjustmentCompanyName);

		paramMap.put("adjustmentDate", adjustmentDate);  // 调整日期
		paramMap.put("adjustmentDeptId", adjustmentDeptId);  // 调整部门
		paramMap.put("adjustmentPostName", adjustmentPostName);

		paramMap.put("oss", oss);
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖列表 /hr/bole/list  */
	public void hrBoleBonusList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through referral bonus requests at "/hr/bole/list".
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖申请初始化 /hr/bole/init */
	public void hrBoleBonusInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the referral bonus form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 伯乐奖申请添加 /hr/bole/add  */
	public void hrBoleBonusAdd(String joinUserId, String proId, String grantType, String memo,
                                    String oss, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends the referred user, project, grant type and memo, plus attachments and copy list.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/bole/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("joinUserId", joinUserId);
		paramMap.put("proId", proId);
		paramMap.put("grantType", grantType);
		paramMap.put("memo", memo);

		paramMap.put("oss", oss);
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请列表 /hr/joinApply/list  */
	public void hrJoinApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through join applications at "/hr/joinApply/list".
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请明细 /hr/joinApply/detail  */
	public void hrJoinApplyDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Fetches one join application by id.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/detail";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("id", id);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	// /hr/joinApply/init
	public void hrJoinApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the join application form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 入职申请添加 /hr/joinApply/add  */
	public void hrJoinApplyAdd(HrJoinApply hrJoinApply, String oss, String ccAccounts,
									   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Copies nine bean fields and adds the caller's oss and ccAccounts. hrJoinApply must be
		// non-null, because its getters run after the host check.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/joinApply/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("proId", hrJoinApply.getProId());
		paramMap.put("probationPeriod", hrJoinApply.getProbationPeriod());
		paramMap.put("officialDate", hrJoinApply.getOfficialDate());

		paramMap.put("workContent", hrJoinApply.getWorkContent());  // 工作内容
		paramMap.put("workAchievement", hrJoinApply.getWorkAchievement());  // 工作成果
		paramMap.put("training", hrJoinApply.getTraining());  // 所需培训
		paramMap.put("harvest", hrJoinApply.getHarvest());  // 试用期收获
		paramMap.put("selfAssessment", hrJoinApply.getSelfAssessment());  // 自我评估
		paramMap.put("target", hrJoinApply.getTarget());  // 试用期目标
		paramMap.put("oss", oss);  // 附件
		paramMap.put("fundParticipateFlag", hrJoinApply.getFundParticipateFlag());  // 是否参加基金
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请列表 /hr/leaveApply/list  */
	public void hrLeaveApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through leave applications at "/hr/leaveApply/list".
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请初始化 /hr/leaveApply/init */
	public void hrLeaveApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the leave application form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职申请添加 /hr/leaveApply/add  */
	public void hrLeaveApplyAdd(HrLeaveApply hrLeaveApply, String oss, String ccAccounts,
										Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Copies five bean fields and adds attachments and the copy list.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveApply/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("proId", hrLeaveApply.getProId());
		paramMap.put("lastWorkDate", hrLeaveApply.getLastWorkDate());
		paramMap.put("leaveReason", hrLeaveApply.getLeaveReason());

		paramMap.put("leaveAdvise", hrLeaveApply.getLeaveAdvise());  //   '离职建议',
		paramMap.put("memo", hrLeaveApply.getMemo());  //    '备注',

		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接列表 /hr/leaveHandover/list */
	public void hrLeaveHandoverList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through leave handovers at "/hr/leaveHandover/list".
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接申请初始化 /hr/leaveHandover/init  */
	public void hrLeaveHandoverInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the handover form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 离职交接申请添加/hr/leaveHandover/add  */
	public void hrLeaveHandoverAdd(HrLeaveHandover hrLeaveHandover, String oss, String ccAccounts,
										   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Copies eleven bean fields, including applyId, and adds attachments and the copy list.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/leaveHandover/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("applyId", hrLeaveHandover.getApplyId());
		paramMap.put("proId", hrLeaveHandover.getProId());
		paramMap.put("lastWorkDate", hrLeaveHandover.getLastWorkDate());
		paramMap.put("lastInsuranceDate", hrLeaveHandover.getLastInsuranceDate());
		paramMap.put("lastFundDate", hrLeaveHandover.getLastFundDate());
		paramMap.put("handoverUserId", hrLeaveHandover.getHandoverUserId());
		paramMap.put("handoverContent", hrLeaveHandover.getHandoverContent());

		paramMap.put("handoverAcc", hrLeaveHandover.getHandoverAcc());  // '账号交接',
		paramMap.put("handoverAdm", hrLeaveHandover.getHandoverAdm());// '行政交接',
		paramMap.put("handoverFinance", hrLeaveHandover.getHandoverFinance()); //   '公司物品交接',
		paramMap.put("memo", hrLeaveHandover.getMemo());  // '备注',

		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请列表 /hr/macSubsidy/list */
	public void hrMacSubsidyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through machine subsidy requests.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请初始化  /hr/macSubsidy/init  */
	public void hrMacSubsidyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Loads what the machine subsidy form needs, with only the default fields.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/init";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 机器补贴申请添加  /hr/macSubsidy/add */
	public void hrMacSubsidyAdd(HrMacSubsidy hrMacSubsidy, String oss, String ccAccounts,
										Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Copies five bean fields and adds attachments and the copy list.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/macSubsidy/add";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("proId", hrMacSubsidy.getProId());
		paramMap.put("applyDate", hrMacSubsidy.getApplyDate());
		paramMap.put("applyType", hrMacSubsidy.getApplyType());

		paramMap.put("grantType", hrMacSubsidy.getGrantType());  //   '发放方式',
		paramMap.put("memo", hrMacSubsidy.getMemo());  //     '备注',

		paramMap.put("oss", oss);  // 附件
		paramMap.put("ccAccounts", ccAccounts);

		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

	/** 来访补贴申请列表 /hr/visitSubsidy/list  */
	public void hrVisitSubsidyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Pages through visit subsidy requests.
		String domain = getDomain();
		if (TextUtils.isEmpty(domain)) {
			errorListener.onErrorResponse(new VolleyError("请求地址错误"));
			return;
		}
		String url = domain + "/hr/visitSubsidy/list";
		MyLog.e(TAG, "url=" + url);
		Map<String, String> paramMap = getDefaultBodyParam();
		paramMap.put("pageNum", "" + pageNum);
		paramMap.put("pageSize", "" + pageSize);
		JSONHttpClient clientRquest = new JSONHttpClient(Request.Method.POST, url, paramMap, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(clientRquest, TAG);
	}

    /**
     * Loads what the visit subsidy form needs, with only the default fields.
     */
    public void hrVisitSubsidyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/visitSubsidy/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The attachment argument is named OssUrlList here but is stored under the same "oss" key as
     * in the other add methods.
     */
    public void hrVisitSubsidyAdd(HrVisitSubsidy bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/hr/visitSubsidy/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("proId", bean.getProId());
        map.put("baseAddress", bean.getBaseAddress());
        map.put("travelAddress", bean.getTravelAddress());
        map.put("travelStartDay", bean.getTravelStartDay());
        map.put("travelEndDay", bean.getTravelEndDay());
        // The day counts and the price are turned into text by concatenation: 3 becomes "3" and
        // 150.5 becomes "150.5". If a getter returns a null wrapper object, the text is "null".
        map.put("travelDays", bean.getTravelDays() + "");
        map.put("subsidyStartDay", bean.getSubsidyStartDay());
        map.put("subsidyEndDay", bean.getSubsidyEndDay());
        map.put("subsidyDays", bean.getSubsidyDays() + "");
        map.put("subsidyPrice", bean.getSubsidyPrice() + "");
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The paging values are converted with pageNum + "", which gives the same text as "" + pageNum
     * in the earlier methods.
     */
    public void admSealApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads what the seal application form needs, with only the default fields.
     */
    public void admSealApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Copies ten bean fields, covering the user, dates, file details and seal details.
     * fileQuantity is a string on the bean, so it is stored without conversion.
     */
    public void admSealApplyAdd(AdmSealApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/sealApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("useUserId", bean.getUseUserId());
        map.put("applyDate", bean.getApplyDate());
        map.put("borrowDate", bean.getBorrowDate());
        map.put("revertDate", bean.getRevertDate());
        map.put("fileCategory", bean.getFileCategory());
        map.put("fileName", bean.getFileName());
        map.put("fileQuantity", bean.getFileQuantity());
        map.put("sealCategory", bean.getSealCategory());
        map.put("sealUseType", bean.getSealUseType());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Pages through certificate requests at "/adm/proveApply/list".
     */
    public void admProveApplyList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads what the certificate form needs, with only the default fields.
     */
    public void admProveApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Copies seven bean fields and adds attachments and the copy list.
     */
    public void admProveApplyAdd(AdmProveApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/proveApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("proId", bean.getProId());
        map.put("useUserId", bean.getUseUserId());
        map.put("proveCategory", bean.getProveCategory());
        map.put("proveModality", bean.getProveModality());
        map.put("templateType", bean.getTemplateType());
        map.put("fileQuantity", bean.getFileQuantity());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Unlike the other paged lists here, this one also filters by state.
     */
    public void admCardApplyList(int pageNum, int pageSize, String state, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("state", state);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Lists the card applications of one user, given by userId, at "/adm/cardApply/staffCardList".
     */
    public void admStaffCardApplyList(int pageNum, int pageSize, String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/staffCardList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", userId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads what the card application form needs, with only the default fields.
     */
    public void admCardApplyInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Copies fourteen bean fields, holding the card text in two language variants, print settings
     * and a QR code URL string, then adds attachments and the copy list.
     */
    public void admCardApplyAdd(AdmCardApply bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("applyDate", bean.getApplyDate());
        map.put("cardNameCn", bean.getCardNameCn());
        map.put("cardNameEn", bean.getCardNameEn());
        map.put("phone", bean.getPhone());
        map.put("email", bean.getEmail());
        map.put("deptName", bean.getDeptName());
        map.put("deptNameEn", bean.getDeptNameEn());
        map.put("postName", bean.getPostName());
        map.put("postNameEn", bean.getPostNameEn());
        map.put("printPeriod", bean.getPrintPeriod());
        map.put("printQuantity", bean.getPrintQuantity());
        map.put("qrCodeUrl", bean.getQrCodeUrl());
        map.put("openTag", bean.getOpenTag());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Withdraws a card application by id, with a memo that is stored as given.
     */
    public void admCardApplyRevoke(String id, String memo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/cardApply/revoke";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("id", id);
        map.put("memo", memo);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Pages through passenger ticket requests.
     */
    public void admPassengerTicketList(int pageNum, int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Loads what the ticket form needs, with only the default fields.
     */
    public void admPassengerTicketInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Copies ten bean fields for the traveller and trip, then adds attachments and the copy list.
     */
    public void admPassengerTicketAdd(AdmPassengerTicket bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/adm/passengerTicket/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("applyPhone", bean.getApplyPhone());
        map.put("applyIc", bean.getApplyIc());
        map.put("applyDate", bean.getApplyDate());
        map.put("proId", bean.getProId());
        map.put("tripType", bean.getTripType());
        map.put("origin", bean.getOrigin());
        map.put("destination", bean.getDestination());
        map.put("departDay", bean.getDepartDay());
        map.put("revertDay", bean.getRevertDay());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The argument names differ from the keys sent: finished goes out as "type", shortName as
     * "custShortName" and loginName as "createName". Callers must match the argument order, not
     * the key names.
     */
    public void crmVisitList(int pageNum, int pageSize, String finished, String shortName, String loginName, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("type", finished);
        map.put("custShortName", shortName);
        map.put("createName", loginName);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Fetches one visit record by id.
     */
    public void crmVisitDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("id", id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends twenty-two visit fields, including the bean's own id, plus oss and ccAccounts.
     * crmVisitUpdate sends the same set to "/crmVisit/update", so a field added to one usually
     * belongs in the other.
     */
    public void crmVisitAdd(CrmCustomerVisit bean, String OssUrlList, String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/crmVisit/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> map = getDefaultBodyParam();
        map.put("id", bean.getId());
        map.put("custId", bean.getCustId());
        map.put("custLeaderId", bean.getCustLeaderId());
        map.put("custStakeholderId", bean.getCustStakeholderId());
        map.put("visitMode", bean.getVisitMode());
        map.put("visitBrief", bean.getVisitBrief());
        map.put("visitParticipants", bean.getVisitParticipants());
        map.put("visitDescribe", bean.getVisitDescribe());
        map.put("visitConclusion", bean.getVisitConclusion());
        map.put("visitPlan", bean.getVisitPlan());
        map.put("visitAdvise", bean.getVisitAdvise());
        map.put("visitState", bean.getVisitState());
        map.put("bankStructure", bean.getBankStructure());
        map.put("businessDept", bean.getBusinessDept());
        map.put("visitTime", bean.getVisitTime());
        map.put("firstTime", bean.getFirstTime());
        map.put("weekNewCust", bean.getWeekNewCust());
        map.put("manyTimes", bean.getManyTimes());
        map.put("sellStatus", bean.getSellStatus());
        map.put("visitQuest", bean.getVisitQuest());
        map.put("visitCompleteDay", bean.getVisitCompleteDay());
        map.put("memo", bean.getMemo());
        map.put("oss", OssUrlList);
        map.put("ccAccounts", ccAccounts);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, map, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //更新crm拜访
    public void crmVisitUpdate(CrmCustomerVisit crmCustomerVisit,String oss,String ccAccounts,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Same twenty-two fields as crmVisitAdd; only the path differs.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/update";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        // id is copied from the bean unchanged; this method does not check that it is set.
        param.put("id", crmCustomerVisit.getId());
        param.put("custId", crmCustomerVisit.getCustId());
        param.put("custLeaderId", crmCustomerVisit.getCustLeaderId());
        param.put("custStakeholderId", crmCustomerVisit.getCustStakeholderId());
        param.put("visitMode", crmCustomerVisit.getVisitMode());
        param.put("visitBrief", crmCustomerVisit.getVisitBrief());
        param.put("visitParticipants", crmCustomerVisit.getVisitParticipants());
        param.put("visitDescribe", crmCustomerVisit.getVisitDescribe());
        param.put("visitConclusion", crmCustomerVisit.getVisitConclusion());
        param.put("visitPlan", crmCustomerVisit.getVisitPlan());
        param.put("visitAdvise", crmCustomerVisit.getVisitAdvise());
        param.put("visitState", crmCustomerVisit.getVisitState());
        param.put("bankStructure", crmCustomerVisit.getBankStructure());
        param.put("businessDept", crmCustomerVisit.getBusinessDept());
        param.put("visitTime", crmCustomerVisit.getVisitTime());
        param.put("firstTime", crmCustomerVisit.getFirstTime());
        param.put("weekNewCust", crmCustomerVisit.getWeekNewCust());
        param.put("manyTimes", crmCustomerVisit.getManyTimes());
        param.put("sellStatus", crmCustomerVisit.getSellStatus());
        param.put("visitQuest", crmCustomerVisit.getVisitQuest());
        param.put("visitCompleteDay", crmCustomerVisit.getVisitCompleteDay());
        param.put("memo", crmCustomerVisit.getMemo());
        param.put("oss", oss);
        param.put("ccAccounts", ccAccounts);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //获取crm客户列表
    public void crmVisitCustomerList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Pages through the customers that can be chosen for a visit.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/customerList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访中新增客户
    public void crmVisitAddCustomer(CrmCustomerInfo crmCustomerInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends nine customer fields, including id, to "/crmVisit/addCustomer".
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/addCustomer";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("id", crmCustomerInfo.getId());
        param.put("custSn", crmCustomerInfo.getCustSn());
        param.put("custFullName", crmCustomerInfo.getCustFullName());
        param.put("custShortName", crmCustomerInfo.getCustShortName());
        param.put("custProvince", crmCustomerInfo.getCustProvince());
        param.put("custRegion", crmCustomerInfo.getCustRegion());
        param.put("custCategory", crmCustomerInfo.getCustCategory());
        param.put("custAssets", crmCustomerInfo.getCustAssets());
        param.put("businessScope", crmCustomerInfo.getBusinessScope());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访客户中的干系人查询
    public void crmVisitPersonList(String custId,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Lists the contacts of one customer, given by custId.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/personList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("custId", custId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //拜访客户中新增干系人
    public void crmVisitAddPerson(CrmCustomerStakeholder cp,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends twelve contact fields, including parentId and the leader's name and post, to
        // "/crmVisit/addPerson".
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crmVisit/addPerson";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("id",cp.getId());
        param.put("custId",cp.getCustId());
        param.put("name",cp.getName());
        param.put("gender",cp.getGender());
        param.put("phonenumber",cp.getPhonenumber());
        param.put("postName",cp.getPostName());
        param.put("deptName",cp.getDeptName());
        param.put("parentId",cp.getParentId());
        param.put("memo",cp.getMemo());
        param.put("flag",cp.getFlag());
        param.put("leaderPostName",cp.getLeaderPostName());
        param.put("leaderName",cp.getLeaderName());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付任务列表
    public void crmPresaleSupportInfoList(int pageNum, int pageSize, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Pages through the delivery support tasks, filtered by type.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        
        String url = serverApi +"/crm/presaleSupportInfo/myList";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);
        param.put("type", type);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 获取实施选项初始化列表
     * @param listener
     * @param errorListener
     */
    public void crmPresaleSupportInfoInit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Loads the options for the support form, with only the default fields.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/init";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 方案详情
     * @param id
     * @param listener
     * @param errorListener
     */
    public void crmPresaleSupportInfoDetail(String id,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Fetches one support record by id.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/detail";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //添加与编辑 交付支持信息
    public void crmPresaleSupportInfoSaveOrEdit(String id,String recordType,String customerId,String projectType,String supportType,
                                                String executeAddr,String executeBeginDay,String executeEndDay,String applyIndex,String linkState,
                                                String saleDescribe,String supportRequire,String chiefFlag,String chiefId,String proId,String oss,String ccUserIds,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // An empty or null id selects the add path and any other id selects the edit path. For
        // example, id "" posts to "/crm/presaleSupportInfo/add", and id "42" posts to
        // "/crm/presaleSupportInfo/edit".
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/edit";
        // TextUtils.isEmpty covers both null and "", so either one leads to the add path.
        if(TextUtils.isEmpty(id)){
            url = serverApi +"/crm/presaleSupportInfo/add";
        }
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        // id is still put for the add path, as null or "", so the key is present in both cases.
        param.put("id", id);
        param.put("recordType", recordType);
        param.put("customerId", customerId);
        param.put("projectType", projectType);
        param.put("supportType", supportType);
        param.put("executeAddr", executeAddr);
        param.put("executeBeginDay", executeBeginDay);
        param.put("executeEndDay", executeEndDay);
        param.put("applyIndex", applyIndex);
        param.put("linkState", linkState);
        param.put("saleDescribe", saleDescribe);
        param.put("supportRequire", supportRequire);
        param.put("chiefFlag", chiefFlag);
        param.put("chiefId", chiefId);
        param.put("proId", proId);
        param.put("oss", oss);
        // The copy list is sent here as "ccUserIds", while the other forms use "ccAccounts".
        param.put("ccUserIds", ccUserIds);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付任务回执
    public void crmPresaleSupportInfoFeedback(String id, String saleReport, String oss,String ccAccounts, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends the report text for one support task, with attachments and a copy list under
        // "ccAccounts".
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/feedback";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", id);
        param.put("saleReport", saleReport);
        param.put("oss", oss);
        param.put("ccAccounts", ccAccounts);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付审批签收
    public void crmPresaleSupportInfoSignFor(String pssId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Marks one support task as received, keyed by pssId.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/signFor";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("pssId", pssId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //交付审批程序
    public void crmPresaleSupportInfoApproval(String pssId, String approveOpinion, String approveMemo, String proId , String teams ,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends the decision, memo, project and team selection for one support task. teams is one
        // prepared string.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/crm/presaleSupportInfo/approval";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("pssId", pssId);
        param.put("approveOpinion", approveOpinion);
        param.put("approveMemo", approveMemo);
        param.put("proId", proId);
        param.put("teams", teams);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 我的面试
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void oaInterViewlList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // The paged interview list is fetched from "/oa/interviewNotice/init"; the path ends in
        // init even though the request pages.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/init";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * The paged exam list is fetched from "/hr/exam/init", the same paging pattern as the
     * interview list.
     */
    public void examList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/hr/exam/init";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 面试评测记录
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void oaInterViewRecordList(int pageNum, int pageSize,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Pages through interview evaluation records at "/oa/interviewNotice/record".
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/record";
        MyLog.e(TAG, "url="+url);

        Map<String, String> param = getDefaultBodyParam();
        param.put("pageNum", ""+pageNum);
        param.put("pageSize", ""+pageSize);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 添加编辑面试评测记录
     * @param oaInterviewNoticeSub
     * @param listener
     * @param errorListener
     */
    public void oaInterViewSubmit(OaInterviewNoticeSub oaInterviewNoticeSub, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Saves one evaluation. The interview mode and state go through String.valueOf, which
        // gives their text form, or "null" if a getter returns a null object. The other six fields
        // are stored as returned.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/interviewNotice/save";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id", oaInterviewNoticeSub.getId());
        param.put("noticeId", oaInterviewNoticeSub.getNoticeId());
        param.put("interviewTime", oaInterviewNoticeSub.getInterviewTime());
        param.put("interviewMode", String.valueOf(oaInterviewNoticeSub.getInterviewMode()));
        param.put("interviewState", String.valueOf(oaInterviewNoticeSub.getInterviewState()));
        param.put("isPass", oaInterviewNoticeSub.getIsPass());
        param.put("interviewMessage", oaInterviewNoticeSub.getInterviewMessage());
        param.put("isInterview", oaInterviewNoticeSub.getIsInterview());
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     *预约会议取消
     */
    public void personalMeetingCancel(String id, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Cancels one of the user's own bookings by id.
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }

        String url = serverApi +"/oa/meetRoom/personal/cancel";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        param.put("id",id);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Folds the checked time slots into the request. Each checked key adds its room to "roomName"
     * and its end time to a field named after its start time, and unchecked slots add nothing.
     * Because start times become map keys, one that equals a default field name would replace that
     * field.
     */
    public void meetingTempSubmit(String name, String time, Map<String, Boolean> dates,final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String serverApi = getDomain();
        if(TextUtils.isEmpty(serverApi)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = serverApi +"/oa/meetRoom/temporary/subscribe";
        MyLog.e(TAG, "url="+url);
        Map<String, String> param = getDefaultBodyParam();
        // scheduleDay takes the argument named time, which holds the booking day.
        param.put("meetName",name);
        param.put("scheduleDay",time);

        // each key has the form startTime_endTime_roomName
        for (String key : dates.keySet()) {
            // Unboxing dates.get(key) throws NullPointerException if a key maps to a null Boolean.
            boolean checked = dates.get(key);
            if (checked){
                // A key needs at least three parts separated by "_", or ids[2] throws
                // ArrayIndexOutOfBoundsException. Extra parts are dropped: "09:00_10:00_Room_2"
                // gives room "Room".
                String[] ids = key.split("_");
                String startTime = ids[0];
                String endTime = ids[1];
                String roomName = ids[2];
                // Room names from checked slots are joined with commas. A name already present as
                // an entry of the joined list is not appended again, so two checked slots in the
                // same room send that room once.
                if (param.get("roomName") == null){
                    param.put("roomName",roomName);
                }
                else {
                    String roomNameOld = param.get("roomName");
                    if (!("," + roomNameOld + ",").contains("," + roomName + ",")){
                        param.put("roomName",roomNameOld + "," + roomName);
                    }
                }

                // Checked slots with the same start time join their end times with commas, and
                // duplicates are not removed. For "09:00_10:00_A" and "09:00_11:00_B", the field
                // "09:00" becomes "10:00,11:00" or "11:00,10:00", because the order follows the
                // map's iteration order, which is unspecified for a HashMap.
                if (param.get(startTime) == null ){
                    param.put(startTime,endTime);
                }
                else {
                    String endTimeOld = param.get(startTime);
                    param.put(startTime, endTimeOld+ "," + endTime);
                }
            }
        }
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, param, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //长期会议预约提交
    public void meetingLongSubmit(String meetBeginDay, String meetEndDay, String meetBeginTime, String meetEndTime,
                                  String meetPeriod, String meetName, String roomName,
                                  Response.Listener<JSONObject> requestListener,
                                  Response.ErrorListener errorListener) {
        // Here url first holds the base and then has the path appended, so the emptiness check
        // runs before the path is added.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/chronic/subscribe";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // Sends the date range, daily time range, repeat period, meeting name and room as given;
        // this method does not check that begin comes before end.
        parmas.put("meetBeginDay", meetBeginDay);
        parmas.put("meetEndDay", meetEndDay);
        parmas.put("meetBeginTime", meetBeginTime);
        parmas.put("meetEndTime", meetEndTime);
        parmas.put("meetPeriod", meetPeriod);
        parmas.put("meetName", meetName);
        parmas.put("roomName", roomName);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //临时会议室列表
    public void meetingRoomTempList(String scheduleDay, int pageNum, int pageSize,
                             Response.Listener<JSONObject> requestListener,
                             Response.ErrorListener errorListener) {
        // Lists the rooms for one day, paged, using the same base-then-path handling as
        // meetingLongSubmit.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/temporary/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("scheduleDay", scheduleDay);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //获取长期会议室列表
    public void meetingRoomLongList(String meetBeginDay, String meetEndDay, String meetBeginTime, String meetEndTime,
                              String meetPeriod, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        // Lists rooms for a recurring booking with the same date, time and period fields as
        // meetingLongSubmit, plus paging.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/chronic/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("meetBeginDay", meetBeginDay);
        parmas.put("meetEndDay", meetEndDay);
        parmas.put("meetBeginTime", meetBeginTime);
        parmas.put("meetEndTime", meetEndTime);
        parmas.put("meetPeriod", meetPeriod);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //个人会议详情
    public void meetingPersonalDetail(String id, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        // Fetches one personal booking by id, with paging fields as well.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/personal/details";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("id", id);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //所有会议详情
    public void meetingRoomAllDetail(String roomId, int pageNum, int pageSize,
                                Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        // The roomId argument is sent under the key "roomName".
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/all/details";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        // A room id passed here reaches the server labelled as a room name; callers must pass
        // whatever value the server expects under that key.
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //查询个人会议
    public void meetingRoomSearchList(String beginDay, String endDay, String roomId, int pageNum, int pageSize,
                              Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        // Searches the user's own bookings by date range and room, with roomId again sent as
        // "roomName".
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/personal/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("beginDay", beginDay);
        parmas.put("endDay", endDay);
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //搜索所有会议
    public void meetingRoomSearchAllList(String beginDay, String endDay, String roomId, int pageNum, int pageSize,
                                      Response.Listener<JSONObject> requestListener,
                                      Response.ErrorListener errorListener) {
        // Same fields as meetingRoomSearchList, sent to the "all" path to search every booking.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/oa/meetRoom/all/list";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("beginDay", beginDay);
        parmas.put("endDay", endDay);
        parmas.put("roomName", roomId);

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * examData must be non-null, since toString() is called on it. It is sent as one compact JSON
     * text field named "examData".
     */
    public void examSubmit(JSONObject examData, Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/hr/exam/save";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("examData",  examData.toString());

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /*
    云钱包，获取首页地址
     */
    public void getSceneCloudWalletHomeUri(Response.Listener<JSONObject> requestListener,
                                Response.ErrorListener errorListener) {
        // Asks for the home address of the cloud wallet page, with only the default fields.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/scene/cloud/getHomeUri";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();

        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /*
    获取项目详情
     */
    public void getProTaskDetail(String proId, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        // The proId check runs after the host check and after the default map is built. An empty
        // proId reports its own error message and queues nothing.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/taskDetail";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // StringUtils.isNotEmpty treats null and "" as empty but whitespace as present, so " "
        // passes and is sent.
        if (StringUtils.isNotEmpty(proId)) {
            parmas.put("proId", proId);
        } else {
            errorListener.onErrorResponse(new VolleyError("无项目详情请求参数"));
            return;
        }
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /*
    获取项目列表
     */
    public void getProTaskList(String searchKey, String proLifeCycle, int pageNum, int pageSize,
                                 Response.Listener<JSONObject> requestListener,
                                 Response.ErrorListener errorListener) {
        // Pages through project tasks; the two filters are added only when they are non-empty.
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/taskList";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        // An empty searchKey leaves the key out completely instead of sending "", which differs
        // from the list methods that always put their filters.
        if (StringUtils.isNotEmpty(searchKey)) {
            parmas.put("searchKey", searchKey);
        }
        if (StringUtils.isNotEmpty(proLifeCycle)) {
            parmas.put("proLifeCycle", proLifeCycle);
        }
        parmas.put("pageNum", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Sends every field the bean helper converts, merged over the defaults.
     */
    public void proTaskAdd(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/add";
        MyLog.e(TAG, "url=" + url);

        // This empty map is replaced by the helper's result; it only gives the variable a value
        // before the try block.
        Map<String, String> parmas = new HashMap<String, String>();
        try {
            // Tools.beanToStringMap can throw IllegalAccessException. That case logs, reports
            // "数据转换出错" to the error listener and returns without queueing.
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        // Because putAll runs after the defaults are built, a bean field with the same name as a
        // default key, such as "token", would replace that default.
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Same steps as proTaskAdd, posting to "/task/edit".
     */
    public void proTaskEdit(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/edit";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same steps as proTaskAdd, posting to "/task/update".
     */
    public void proTaskUpdate(ProTaskInfo proTaskInfo, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/update";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTaskInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTaskAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Fetches one task by taskId.
     */
    public void getTaskById(String taskId, Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/task/getTaskById";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("taskId", taskId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Converts the target bean into map fields and merges them over the defaults, with the same
     * error handling as proTaskAdd.
     */
    public void proTargetAdd(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                           Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/add";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Same steps as proTargetAdd, posting to "/target/edit".
     */
    public void proTargetEdit(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/edit";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same steps as proTargetAdd, posting to "/target/update".
     */
    public void proTargetUpdate(ProTargetInfo proTargetInfo, Response.Listener<JSONObject> requestListener,
                              Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/update";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proTargetInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Fetches one target by targetId.
     */
    public void getTargetById(String targetId, Response.Listener<JSONObject> requestListener,
                            Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/target/getTargetById";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = getDefaultBodyParam();
        parmas.put("targetId", targetId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, parmas, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Converts the milestone bean and merges it over the defaults, following the same steps as the
     * task and target add methods.
     */
    public void proMilestoneAdd(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> requestListener,
                             Response.ErrorListener errorListener) {
        String url = getDomain();
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        url += "/milestone/add";
        MyLog.e(TAG, "url=" + url);

        Map<String, String> parmas = new HashMap<String, String>();
        try {
            parmas = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }
        Map<String, String> bodyParams = getDefaultBodyParam();
        bodyParams.putAll(parmas);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, bodyParams, requestListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same steps as proMilestoneAdd, posting to "/milestone/edit".
     */
    public void proMilestoneEdit(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/edit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        // Bean fields are merged after the defaults here too, so matching names replace default
        // values.
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Same steps as proMilestoneAdd, posting to "/milestone/update".
     */
    public void proMilestoneUpdate(ProMilestoneInfo proMilestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/update";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(proMilestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 保存节点日志信息
     * @param milestoneInfo
     * @param listener
     * @param errorListener
     */
    public void updateMilestoneDay(ProMilestoneInfo milestoneInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the whole converted milestone bean to "/milestone/updateMilestoneDay", not just a
        // day field.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/updateMilestoneDay";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(milestoneInfo);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Fetches one milestone by milestoneId.
     */
    public void getMilestoneById(String milestoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/getMilestoneById";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("milestoneId", milestoneId);

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取任务日志
     * @param taskId 任务id
     * @param listener
     * @param errorListener
     */
    public void getLogList(String taskId,  Integer pageNum, Integer pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pageNum and pageSize are Integer objects, and calling toString() on a null one throws
        // NullPointerException after the host check. Callers must pass non-null values.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/log/logList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("taskId", taskId);
        params.put("pageNum", pageNum.toString());
        params.put("pageSize", pageSize.toString());

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Updates the state, score and memo of a task and of a target in one request, all eight stored
     * as given.
     */
    public void setTaskStates(String taskId, String taskState, String taskScore, String taskMemo, String targetId, String targetState, String targetScore, String targetMemo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/setTaskStates";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("taskId", taskId);
        params.put("taskState", taskState);
        params.put("taskScore", taskScore);
        params.put("taskMemo", taskMemo);
        params.put("targetId", targetId);
        params.put("targetState", targetState);
        params.put("targetScore", targetScore);
        params.put("targetMemo", targetMemo);

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Converts the delay bean and merges it over the defaults, with the same conversion error
     * handling as the other bean-based methods.
     */
    public void proTaskDelayAdd(ProTaskDelay delay,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/add";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(delay);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * Same steps as proTaskDelayAdd, posting to "/task/delay/edit".
     */
    public void proDelayEdit(ProTaskDelay delay,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/edit";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = new HashMap<>();
        try {
            params = Tools.beanToStringMap(delay);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "proTargetAdd: " + e.getMessage(), e.fillInStackTrace());
            errorListener.onErrorResponse(new VolleyError("数据转换出错"));
            return;
        }

        Map<String, String> maps = getDefaultBodyParam();
        maps.putAll(params);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, maps, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * 获取 my task list
     * @param searchKey
     * @param fromDay
     * @param toDay
     * @param listener
     * @param errorListener
     */
    public void getMyTaskInfoList(String searchKey
                                ,String state
                                ,String fromDay
                                ,String toDay
                                ,int pageNum
                                ,int pageSize
                                ,Response.Listener<JSONObject> listener
                                ,Response.ErrorListener errorListener){
        // Pages through the user's tasks. The four optional filters are put only when non-empty,
        // while the page fields are always sent.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/mytaskinfo/mytaskList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        params.put("pageNum", pageNum + "");
        params.put("pageSize",pageSize+"");

        if(StringUtils.isNotEmpty(searchKey)){
            params.put("searchKey", searchKey);
        }

        if(StringUtils.isNotEmpty(fromDay)){
            params.put("fromDay", fromDay);
        }

        if(StringUtils.isNotEmpty(toDay)){
            params.put("toDay", toDay);
        }

        // state is checked last; an empty state adds no key, so the server sees no state filter.
        if(StringUtils.isNotEmpty(state)){
            params.put("state", state);
        }
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * 获取子任务
     * @param taskId
     * @param milestoneId
     * @param listener
     * @param errorListener
     */
    public void getTaskListByParam(String taskId,String milestoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // taskId is sent under the key "parentId". A non-empty milestoneId also adds "taskLevel" =
        // "0". If both are empty, only the default fields go out.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/getTaskListByParam";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        if(StringUtils.isNotEmpty(taskId)){
            params.put("parentId", taskId);
        }
        if(StringUtils.isNotEmpty(milestoneId)){
            params.put("milestoneId", milestoneId);
            params.put("taskLevel", 0+"");
        }


        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * Requests every task type from "/task/typeInfo/all", with only the default fields.
     */
    public void getTaskTypeList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/typeInfo/all";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Lists the delay records of one task.
     */
    public void getTaskDelayLogList(String taskId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/task/delay/taskDelayList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("taskId", taskId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Checks the host first and then proId, so with no host the caller gets the address error even
     * when proId is also empty.
     */
    public void getTargetListByProid(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        if(StringUtils.isEmpty(proId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/target/selectListByProId";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * Same checks in the same order as getTargetListByProid, posting to "/team/teamList".
     */
    public void getProTeamListByProid(String proId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        if(StringUtils.isEmpty(proId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/team/teamList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取项目流程工作日志
     * @param mileStoneId
     * @param listener
     * @param errorListener
     */
    public void getMilestoneDayLogList(String mileStoneId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Rejects an empty milestone id with "传入参数为空". The argument named mileStoneId is sent
        // under "milestoneId".
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        if(StringUtils.isEmpty(mileStoneId)){
            errorListener.onErrorResponse(new VolleyError("传入参数为空"));
            return;
        }
        String url = domain + "/milestone/daylog/logList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("milestoneId", mileStoneId);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 获取项目节点类型列表
     * @param proMilestoneType
     * @param listener
     * @param errorListener
     */
    public void getMilestoneTypeList(String proMilestoneType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends proMilestoneType as given, with no emptiness check.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/getMilestoneTypeList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proMilestoneType", proMilestoneType);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * The argument proid is sent under the key "proId", with no emptiness check.
     */
    public void selectMilestoneTreeListByProId(String proid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/selectMilestoneTreeListByProId";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("proId", proid);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * Lists milestones sharing one group key.
     */
    public void selectMilestoneListByGroupKey(String groupKey, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/selectMilestoneListByGroupKey";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("groupKey", groupKey);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * milestoneJArr is already-serialized JSON array text, sent as one field without parsing.
     */
    public void batchAdd(String milestoneJArr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/milestone/batchAdd";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("milestoneJArr", milestoneJArr);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 根据类型和搜索关键字获取视频列表
     * @param searchKey
     * @param coursewareTypeId
     * @param pageNum
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void getEduCoursewareVideoList(String searchKey
                                        ,String coursewareTypeId
                                        ,int pageNum
                                        ,int pageSize
                                        ,Response.Listener<JSONObject> listener
                                        ,Response.ErrorListener errorListener){
        // Pages through courseware videos; searchKey and coursewareTypeId are added only when
        // non-empty.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/edu/courseware/list";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();

        params.put("pageNum", pageNum + "");
        params.put("pageSize",pageSize+"");

        if(StringUtils.isNotEmpty(searchKey)){
            params.put("searchKey", searchKey);
        }

        if(StringUtils.isNotEmpty(coursewareTypeId)){
            params.put("coursewareTypeId", coursewareTypeId);
        }

        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);

    }

    /**
     * Fetches one courseware item by id.
     */
    public void getEduCoursewareVideoDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/edu/courseware/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("id", id);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 我负责的项目任务(按执行状态)
     * @param taskExecuteState 执行状态(待处理0,处理中1,挂起2,完成3,废弃4)
     */
    public void myProTaskEntityList(String taskExecuteState, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // taskExecuteState is stored as given, without checking it against any set of values.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/project/task/myList";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("taskExecuteState", taskExecuteState);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 项目任务详情(含任务日志)
     */
    public void proTaskEntityDetail(String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // An empty id reports "无任务详情请求参数" after the default map is built, and nothing is queued.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/project/task/detail";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        if (StringUtils.isNotEmpty(id)) {
            params.put("id", id);
        } else {
            errorListener.onErrorResponse(new VolleyError("无任务详情请求参数"));
            return;
        }
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }

    /**
     * 变更项目任务的执行状态(开始1,完成3)
     */
    public void proTaskEntityExecute(String id, String taskExecuteState, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The id check comes before taskExecuteState is added, so an empty id stops the call
        // whatever state was passed. The state itself is sent without validation.
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/project/task/execute";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        if (StringUtils.isNotEmpty(id)) {
            params.put("id", id);
        } else {
            errorListener.onErrorResponse(new VolleyError("无任务请求参数"));
            return;
        }
        params.put("taskExecuteState", taskExecuteState);
        JSONHttpClient jsonHttpClient = new JSONHttpClient(Request.Method.POST, url, params, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(jsonHttpClient, TAG);
    }
}
