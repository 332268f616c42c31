/*
 * Converts IM messages between the `ImMessageInfo` bean and JSON, and builds and reads the
 * Base64-wrapped payload JSON that carries a message's title, text, topic and data.
 * `pushTxtToMqtt` wraps these into an outgoing envelope. `analysisMsgPayload` decodes a payload
 * back into JSON and is shared by the two payload readers. Failures are printed rather than
 * thrown, so callers get empty, partial or null results.
 */
package com.torvilix.pms.im.utils;

import android.text.TextUtils;

import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;

import org.json.JSONObject;
import org.mitatix.utils.encrypt.MyBase64;
import org.mitatix.utils.tools.DateTool;

public class ImMessageInfoUtils {

    /**
     * Builds `{from,to,cate,type,payload}` where `payload` is Base64 of
     * `{title,ctt,topic:{topicCode,topicName,topicType},data:{}}`. A null `topicBean` throws
     * inside the try, so the returned object is then empty.
     */
    public static JSONObject pushTxtToMqtt(String msgFrom, String msgTo, String msgCate, String msgType
            , String content, String title, ImTopicBean topicBean) {
        JSONObject retObj = new JSONObject();
        try {
            JSONObject topicObj = new JSONObject();
            topicObj.put("topicCode", topicBean.getTopicCode());
            topicObj.put("topicName", topicBean.getTopicName());
            topicObj.put("topicType", topicBean.getTopicType());

            // Always sent as an empty object, so `getDataFromMsgPayload` on such a payload returns
            // `{}` rather than null.
            JSONObject attachObj = new JSONObject();

            JSONObject payLoadObj = new JSONObject();
            payLoadObj.put("title", title);
            payLoadObj.put("ctt", content);
            payLoadObj.put("topic", topicObj);
            payLoadObj.put("data", attachObj);

            retObj.put("from", msgFrom);
            retObj.put("to", msgTo);
            retObj.put("cate", msgCate);
            retObj.put("type", msgType);
            // Only the payload is encoded; the four envelope fields stay plain text.
            retObj.put("payload", MyBase64.baseEncoder(payLoadObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Returns null only for null input. Missing or JSON-null fields become "", except
     * `msgReadTag`, which defaults to "0". `msgPayload` is copied without decoding. If a read
     * throws partway, the partly filled bean is returned instead of null.
     */
    public static ImMessageInfo jsonToImMessageInfo(JSONObject sourceData){
        ImMessageInfo retObj = null;
        if(sourceData != null){
            try {
                retObj = new ImMessageInfo();
                retObj.setMsgId(sourceData.isNull("id") ? "" : sourceData.getString("id"));
                retObj.setMsgFrom(sourceData.isNull("msgFrom") ? "" : sourceData.getString("msgFrom"));
                retObj.setMsgTo(sourceData.isNull("msgTo") ? "" : sourceData.getString("msgTo"));
                retObj.setMsgCate(sourceData.isNull("msgCate") ? "" : sourceData.getString("msgCate"));
                retObj.setMsgType(sourceData.isNull("msgType") ? "" : sourceData.getString("msgType"));
                retObj.setMsgPayload(sourceData.isNull("msgPayload") ? "" : sourceData.getString("msgPayload"));
                retObj.setMsgState(sourceData.isNull("msgState") ? "" : sourceData.getString("msgState"));
                retObj.setMsgReadTag(sourceData.isNull("msgReadTag") ? "0" : sourceData.getString("msgReadTag"));
                String createTime = sourceData.isNull("createTime") ? "" : sourceData.getString("createTime");
                retObj.setCreateTime(DateTool.strToDate(DateTool.YYYY_MM_DD_HH_MM_SS,createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }
    /**
     * Writes the same field names that `jsonToImMessageInfo` reads. Unlike that method, it
     * Base64-encodes `msgPayload`. Null input gives null.
     */
    public static JSONObject imMessageInfoToJson(ImMessageInfo sourceData){
        JSONObject retObj = null;
        if(sourceData != null) {
            try {
                retObj = new JSONObject();
                retObj.put("id", sourceData.getMsgId());
                retObj.put("msgFrom", sourceData.getMsgFrom());
                retObj.put("msgTo", sourceData.getMsgTo());
                retObj.put("msgCate", sourceData.getMsgCate());
                retObj.put("msgType", sourceData.getMsgType());
                retObj.put("msgPayload", MyBase64.baseEncoder(sourceData.getMsgPayload()));
                retObj.put("createTime", DateTool.dateToStr(DateTool.YYYY_MM_DD_HH_MM_SS,sourceData.getCreateTime()));
                retObj.put("msgState", sourceData.getMsgState());
                retObj.put("msgReadTag", sourceData.getMsgReadTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    /**
     * Returns `{title, content}` in that order, for example `["Hi","Body"]`. Both stay "" when the
     * payload is empty or cannot be decoded.
     */
    public static String[] getTitleAndContentFromMsgPayload(String msgPayload){
        String content = "",title = "";
        String[] retArr = new String[]{title,content};
        JSONObject jsonObject = analysisMsgPayload(msgPayload);
        if(jsonObject == null){
            return retArr;
        }
        try {
            content = jsonObject.isNull("ctt") ? "" : jsonObject.getString("ctt");
            title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
            // The array is filled only after both reads succeed, so a failing read leaves both
            // entries "".
            retArr[0] = title;
            retArr[1] = content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retArr;
    }

    /**
     * Returns null when the payload is empty, cannot be decoded, or has no non-null `data` object.
     */
    public static JSONObject getDataFromMsgPayload(String msgPayload){
        JSONObject jsonObject = analysisMsgPayload(msgPayload);
        if(jsonObject == null){
            return null;
        }
        JSONObject retObj = null;
        try {
            retObj = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Returns null for null or empty input, and when the decoded text is not valid JSON.
     */
    public static JSONObject analysisMsgPayload(String msgPayload){
        JSONObject retObj = null;
        try {
            if(!TextUtils.isEmpty(msgPayload)){
                retObj = new JSONObject(MyBase64.baseDecoder(msgPayload));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

}
