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

/**
 * Builds and queues the app's POST requests. Every endpoint is "<company host>/app" plus a fixed
 * path, and its body is the shared default parameters plus that endpoint's own fields. The host is
 * read fresh for every call, so one instance follows a change of company host without being
 * rebuilt.
 */
public class RequestPms {

    private static final String TAG = RequestPms.class.getSimpleName();

    Context context;

    public RequestPms(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored company host on every call rather than caching it, so a host saved after
     * this object was built is picked up by the next request.
     */
    public String getHost() {
        MySharedPreferences sharedUtils = new MySharedPreferences(context);
        return sharedUtils.getCompanyHost();
    }

    /**
     * Returns "" when no host is stored, never "/app" on its own. Every endpoint below relies on
     * this empty value to refuse to send. Example: host "H" gives "H/app".
     */
    public String getDomain() {
        String host = getHost();
        if(TextUtils.isEmpty(host)){
            return "";
        }
        return host + "/app";
    }

    /**
     * Callers must check for "" here, since this method cannot report an error itself. Example:
     * host "H" gives "H/app/common/upload".
     */
    public String getFileUploadURL() {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            return "";
        }
        return domain + "/common/upload";
    }

    /**
     * Returns a new map on each call, so endpoints can add fields without affecting one another.
     * An endpoint field with the same name as a default key, such as "token" or "pmsUserId",
     * replaces the default value for that request only.
     */
    public Map<String, String> getDefaultBodyParam() {
        MySharedPreferences sharedUtils = new MySharedPreferences(context);
        String pmsToken = sharedUtils.getPmsToken();
        // With no stored token, the device id is sent as the token. In that case "token" and
        // "imei" carry the same value.
        if(TextUtils.isEmpty(pmsToken)){
            pmsToken = DeviceUtils.getDeviceId(context);
        }
        Map<String, String> params = new HashMap<>();
        params.put("c", "1");
        params.put("ch", "10000");
        params.put("v", DeviceUtils.getVersionName(context));
        params.put("osv", Build.VERSION.RELEASE);
        params.put("imei", DeviceUtils.getDeviceId(context));
        params.put("imsi", DeviceUtils.getSubscriberId(context));
        params.put("pm", Build.DEVICE);
        params.put("pf", Build.BRAND);
        params.put("token", pmsToken);
        params.put("pmsUserId", sharedUtils.getPmsUserId());
        return params;
    }

    /**
     * Every endpoint follows the same pattern. It calls errorListener directly and returns without
     * queuing anything when no host is stored, so errorListener must not be null. That error
     * arrives synchronously on the caller's thread, before this method returns, whereas responses
     * to queued requests arrive later.
     */
    public void init(String memberId,
                     Response.Listener<JSONObject> responseListener,
                     Response.ErrorListener errorListener) {
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        String url = domain + "/common/init";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("memberId", memberId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        // All requests are queued under this class's TAG, so they share one tag whatever endpoint
        // they hit.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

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
        params.put("dictTypes", dictTypes);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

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
     * staff must not be null: its getters are read after the host check, while the body is built
     * and before anything is queued. Each field is sent as its getter returns it.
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
     * avatar is sent unchanged as a form field.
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
     * searchKey and deptId are both sent on every call; neither is dropped when it is empty.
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
     * userIds is passed through as one string. Any list format inside it is up to the caller.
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
        // Concatenating with "" turns the int into its decimal string.
        params.put("days", "" + days);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * lng and lat are boxed Doubles. String.valueOf picks the Object overload for them, so a null
     * coordinate is sent as the text "null" rather than failing.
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
        params.put("lng", String.valueOf(lng));
        params.put("lat", String.valueOf(lat));
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Sends the same location fields as attendRecordInit, plus addr and fingerPrint, to the sign
     * endpoint.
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
        params.put("addr", addr);
        params.put("fingerPrint", fingerPrint);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same body as attendRecordSign, sent to afreshInSign instead.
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
        String domain = getDomain();
        if(TextUtils.isEmpty(domain)){
            errorListener.onErrorResponse(new VolleyError("请求地址错误"));
            return;
        }
        // dirId selects the directory to list and is sent unchanged.
        String url = domain + "/clouddisk/disk/disk";
        MyLog.e(TAG, "url=" + url);
        Map<String, String> params = getDefaultBodyParam();
        params.put("dirId", dirId);
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    //云盘增加目录
    public void addDir(String parentDirId, String dirName, String dirType,
                          Response.Listener<JSONObject> responseListener,
                          Response.ErrorListener errorListener) {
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
        // This object is built before the host check, so the work is done even when the request is
        // then refused.
        try {
            // With Android's org.json, putting a null value removes the key, so a getter that
            // returns null leaves that key out of the JSON.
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
        // The JSON is turned into text here, so later changes to objAccessory would not reach the
        // request.
        params.put("accessory", objAccessory.toString());
        JSONHttpClient request = new JSONHttpClient(Request.Method.POST, url, params, responseListener,
                errorListener);
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    //云盘删除文件
    public void delFile(String dirId, String fileId,
                       Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener) {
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
     * Sends only the default body parameters and no fields of its own.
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
}
