/*
 * Defines the action strings for the app's own broadcasts, each with a matching sender method.
 * Each sender builds an Intent with one action and passes it to Context.sendBroadcast. Delivery
 * therefore goes through the system to every receiver registered with a matching IntentFilter, not
 * through a local broadcast manager. Most broadcasts carry no data. The custom-forward broadcast
 * carries three string extras and the IM read broadcast carries a serializable topic bean, so
 * receivers must read them under the same keys. The class holds no state beyond these constants
 * and its log tag.
 */
package com.mitatix.sys.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvilix.pms.im.bean.ImTopicBean;

import org.mitatix.utils.tools.MyLog;

public class MyBroadcast {
    /**
     * Only used as the log tag, so every send shows up under the class's simple name.
     */
    private static final String TAG = MyBroadcast.class.getSimpleName();

    /**
     * 登录成功
     */
    public static final String loginSuccess = "org.mitatix.self.filter.loginSuccess";
    /**
     * 登出
     */
    public static final String loginOut = "org.mitatix.self.filter.loginOut";
    /**
     * 程序退出
     */
    public static final String programExit = "org.mitatix.self.filter.programExit";
    /**
     * 刷新文本
     */
    public static final String textChange = "org.mitatix.self.filter.textChange";

    /**
     * 自定义 跳转
     */
    public static final String customForward = "org.mitatix.self.filter.customForward";

    /**
     * tab 切换
     */
    public static final String tabSwitch = "org.mitatix.self.filter.tabSwitch";

    /**
     * 转化客户或者意向
     */
    public static final String convertCompany = "org.mitatix.self.filter.company.convert";
    /**
     * 新增或者编辑客户
     */
    public static final String changeCompany = "org.mitatix.self.filter.company.change";

    /**
     * 修改联系人
     */
    public static final String changeContact = "org.mitatix.self.filter.contact.change";

    /**
     * 云盘
     */
    public static final String cloudDiskChange = "org.mitatix.self.filter.cloudDisk.change";

    /**
     * 抄送更新
     */
    public static final String activitiCcChange = "org.mitatix.self.filter.activiti.cc.change";

    /**
     * 审批待办更新
     */
    public static final String activitiApprovalChange = "org.mitatix.self.filter.activiti.approval.change";

    /**
     * 审批申请更新
     */
    public static final String activitiApplyChange = "org.mitatix.self.filter.activiti.apply.change";

    /**
     * 办公平台 通知已读消息
     */
    public static final String admNoticeRead = "org.mitatix.self.filter.adm.notice.read";

    /**
     * 日常操作
     */
    public static final String dailyOperate = "org.mitatix.self.filter.daily.operate";

    /**
     * 快速打卡
     */
    public static final String speedDaka = "org.mitatix.self.filter.daka.speed";

    /**
     * 完善信息
     */
    public static final String intactInfo = "org.mitatix.self.filter.staff.intactInfo";

    /**
     * crm 拜访更新
     */
    public static final String crmVisitChange = "org.mitatix.self.filter.crm.visit.change";

    /**
     * im 当前消息已阅读更新
     */
    public static final String imMessageHasRead = "org.mitatix.self.filter.im.message.read";

    /**
     * im 退出群聊
     */
    public static final String imExitGroup = "org.mitatix.self.filter.im.exit.group";

    /**
     * 程序退出 发广播
     *
     * @param context
     */
    public static void sendProgramExitBroadcast(Context context) {
        MyLog.e(TAG, "sendProgramExitBroadcast");
        // The intent carries only the action, so receivers learn that the program is exiting but
        // get no reason or extras.
        context.sendBroadcast(new Intent(programExit));
    }

    /**
     * 登录成功
     *
     * @param context
     */
    public static void sendLoginSuccessBroadcast(Context context) {
        MyLog.e(TAG, "sendLoginSuccessBroadcast");
        // Pairs with sendLoginOutBroadcast. The two use different actions, so a receiver must
        // register for both to follow login state.
        context.sendBroadcast(new Intent(loginSuccess));
    }

    /**
     * 登出
     *
     * @param context
     */
    public static void sendLoginOutBroadcast(Context context) {
        MyLog.e(TAG, "sendLoginOutBroadcast");
        context.sendBroadcast(new Intent(loginOut));
    }

    /**
     * 刷新textView
     *
     * @param context
     */
    public static void sendTextChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendTextChangeBroadcast");
        // Like the other plain senders, this is asynchronous: sendBroadcast returns before any
        // receiver runs.
        context.sendBroadcast(new Intent(textChange));
    }

    /**
     * 自定义跳转
     *
     * @param context
     * @param login
     * @param webView
     * @param toUrl
     */
    public static void sendCustomForwardBroadcast(Context context, String login, String webView, String toUrl) {
        MyLog.e(TAG, "sendCustomForwardBroadcast==================");
        Intent intent = new Intent(customForward);
        // Keys "login", "webView" and "toUrl" are plain strings with no shared constants, so
        // receivers must spell them exactly. A null argument is stored as a null extra.
        intent.putExtra("login", login);
        intent.putExtra("webView", webView);
        intent.putExtra("toUrl", toUrl);
        context.sendBroadcast(intent);
    }

    /**
     * 切换tab
     *
     * @param context
     */
    public static void sendTabSwitchBroadcast(Context context) {
        MyLog.e(TAG, "sendTabSwitchBroadcast");
        Intent intent = new Intent(tabSwitch);
        // No tab index is sent; receivers must work out which tab to show on their own.
        context.sendBroadcast(intent);
    }

    /**
     * 转化客户或者意向
     *
     * @param context
     */
    public static void sendConvertCompanyBroadcast(Context context) {
        MyLog.e(TAG, "sendConvertCompanyBroadcast");
        Intent intent = new Intent(convertCompany);
        // Kept apart from changeCompany, so a receiver that also needs conversions must register
        // for both actions.
        context.sendBroadcast(intent);
    }

    /**
     * 新增或者编辑客户 发广播
     *
     * @param context
     */
    public static void sendChangeCompanyBroadcast(Context context) {
        MyLog.e(TAG, "sendChangeCompanyBroadcast");
        context.sendBroadcast(new Intent(changeCompany));
    }

    /**
     * 修改或新增联系人
     *
     * @param context
     */
    public static void sendChangeContactBroadcast(Context context) {
        MyLog.e(TAG, "sendChangeContactBroadcast");
        // Covers both adding and editing a contact; receivers cannot tell which from the intent.
        context.sendBroadcast(new Intent(changeContact));
    }

    /**
     * 云盘
     *
     * @param context
     */
    public static void sendCloudDiskChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendCloudDiskChangeBroadcast");
        context.sendBroadcast(new Intent(cloudDiskChange));
    }

    /**
     * 抄送更新
     *
     * @param context
     */
    public static void sendActivitiCcChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendActivitiCcChangeBroadcast");
        context.sendBroadcast(new Intent(activitiCcChange));
    }

    /**
     * 待办更新
     *
     * @param context
     */
    public static void sendActivitiApprovalChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendActivitiApprovalChangeBroadcast");
        // The approval, apply and cc updates each use their own action, so one receiver needs
        // three filter actions to catch all of them.
        context.sendBroadcast(new Intent(activitiApprovalChange));
    }

    /**
     * 审批更新
     *
     * @param context
     */
    public static void sendActivitiApplyChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendActivitiApplyChangeBroadcast");
        context.sendBroadcast(new Intent(activitiApplyChange));
    }

    /**
     * 办公平台 通知已读消息
     *
     * @param context
     */
    public static void sendAdmNoticeReadBroadcast(Context context) {
        MyLog.e(TAG, "sendAdmNoticeReadBroadcast");
        context.sendBroadcast(new Intent(admNoticeRead));
    }

    /**
     * 日常操作
     *
     * @param context
     */
    public static void sendDailyOperateBroadcast(Context context) {
        MyLog.e(TAG, "sendDailyOperateBroadcast");
        // Like the other plain senders, this intent has no component, package or permission set,
        // so it reaches any matching receiver.
        context.sendBroadcast(new Intent(dailyOperate));
    }

    /**
     * 快速打卡
     *
     * @param context
     */
    public static void sendSpeedDakaBroadcast(Context context) {
        MyLog.e(TAG, "sendSpeedDakaBroadcast");
        context.sendBroadcast(new Intent(speedDaka));
    }

    /**
     * 完善信息
     *
     * @param context
     */
    public static void sendIntactInfoBroadcast(Context context) {
        MyLog.e(TAG, "sendIntactInfoBroadcast");
        context.sendBroadcast(new Intent(intactInfo));
    }

    /**
     * crm 拜访更新
     *
     * @param context
     */
    public static void sendCrmVisitChangeBroadcast(Context context) {
        MyLog.e(TAG, "sendCrmVisitChangeBroadcast");
        context.sendBroadcast(new Intent(crmVisitChange));
    }

    /**
     * im 当前消息已阅读更新
     *
     * @param context
     */
    public static void sendImMessageHasReadBroadcast(Context context, ImTopicBean bean) {
        MyLog.e(TAG, "sendImMessageHasReadBroadcast");
        if (bean != null) {
            // The topic code is logged only when the bean is present. The bean is still put into
            // the bundle below even when it is null.
            MyLog.e(TAG, "sendImMessageHasReadBroadcast.topicCode====" + bean.getTopicCode());
        }
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable under "topicBean", so receivers read it with
        // getSerializableExtra using that key and may get null.
        bundle.putSerializable("topicBean", bean);
        Intent intent = new Intent(imMessageHasRead);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * im 退出群聊
     *
     * @param context
     */
    public static void sendImExitGroupBroadcast(Context context) {
        MyLog.e(TAG, "sendImExitGroupBroadcast");
        // No group id is sent with this action, so receivers cannot tell from the intent which
        // group was left.
        context.sendBroadcast(new Intent(imExitGroup));
    }
}
