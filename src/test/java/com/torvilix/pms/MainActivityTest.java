package com.torvilix.pms;

import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.server.SpeedDakaIntentService;
import com.mob.pushsdk.MobPush;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.oa.protask.act.ProTaskOverViewActivity;
import com.torvilix.pms.oa.protask.act.ProjectOverViewActivity;
import com.torvilix.pms.oa.work.act.WorkDakaActivity;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.torvilix.pms.uc.Uc;
import com.torvilix.pms.uc.member.act.LoginActivity;
import com.torvilix.pms.uc.member.act.MemberHomeActivity;

import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.dialog.LoadingDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** 主界面: 四个标签页, 定位后的极速打卡, 推送别名, 未读角标, 登出 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void atTheOffice() throws Exception {
		System.setProperty("standin.location", "22.5406,113.9346,深圳市南山区科技园示例路1号");
		gps(true);
		Uc.enter("13800000001");
	}

	private static void gps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	private static Class<?> shown(MainActivity main) {
		assertEquals(1, main.realtabcontent.getChildCount());
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void tabsEmbedTheirScreensAndPushAliasIsTheMember() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(WorkHomeActivity.class, shown(main));
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		main.findViewById(R.id.tabContactLayer).performClick();
		assertEquals(ProjectOverViewActivity.class, shown(main));
		main.findViewById(R.id.tabImLayer).performClick();
		assertEquals(ProTaskOverViewActivity.class, shown(main));
		main.findViewById(R.id.tabMineLayer).performClick();
		assertEquals(MemberHomeActivity.class, shown(main));
		assertEquals(Color.parseColor("#198AF9"), ((TextView) main.findViewById(R.id.tabMineTv)).getCurrentTextColor());
		assertEquals(Color.parseColor("#363a3b"), ((TextView) main.findViewById(R.id.tabHomeTv)).getCurrentTextColor());
		// 回到工作台: 还是原来那个界面
		main.findViewById(R.id.tabHomeLayer).performClick();
		assertSame(home, main.getLocalActivityManager().getCurrentActivity());

		waitFor(() -> "m1".equals(MobPush.getAlias()));
	}

	@Test
	public void locationAtTheOfficeSignsInAtSpeed() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shadowOf(main).peekNextStartedService() != null);
		Intent located = shadowOf(main).getNextStartedService();
		assertEquals(SpeedDakaIntentService.class.getName(), located.getComponent().getClassName());
		assertEquals(22.5406, located.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(113.9346, located.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("深圳市南山区科技园示例路1号", located.getStringExtra("address"));

		// 服务在考勤点范围内打上班卡, 成功后主界面提示, 点"我知道了"去打卡页
		Robolectric.buildService(SpeedDakaIntentService.class, located).create().startCommand(0, 1);
		// 各标签页的加载框(LoadingDialog)可能随后弹出, 不算
		waitFor(() -> shownTip() != null);
		AlertDialog tip = shownTip();
		assertEquals("您已极速打卡成功。", shadowOf(tip).getMessage().toString());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WorkDakaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** 显示着的提示框, 加载框除外; 没有时为 null */
	private static AlertDialog shownTip() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof LoadingDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void gpsOffLocatesNothing() throws Exception {
		gps(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedService());
	}

	/** 李四发给张三的九条消息, 七条未读 */
	private static void storeMessages(Context context) {
		ImTopicBean topic = new ImTopicBean();
		topic.setTopicCode("m2");
		topic.setTopicName("李四");
		topic.setTopicType("p2p");
		topic.setOwner("m1");
		topic.setLastMsgTime("2024-05-06 09:00:00");
		new MyImTopicDBHelper(context).insertEntity("c1", topic);
		MyImMessageDBHelper messages = new MyImMessageDBHelper(context);
		for (int i = 0; i < 9; i++) {
			ImMessageInfo m = new ImMessageInfo();
			m.setMsgId("x" + i);
			m.setMsgFrom("m2");
			m.setMsgTo("m1");
			m.setMsgCate("p2p");
			m.setMsgType("txt");
			m.setMsgPayload("");
			m.setMsgReadTag(i < 7 ? "0" : "1");
			m.setCreateTime(new Date());
			messages.insertEntity(m, "m1");
		}
	}

	@Test
	public void unreadBadgeCountsTheStoredMessages() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		storeMessages(main);
		// 消息库变化时主页重新统计未读数
		waitFor(() -> main.badgeMyUnReadMessageCnt.getVisibility() == View.VISIBLE);
		assertEquals("7", main.badgeMyUnReadMessageCnt.getText().toString());
	}

	@Test
	public void unreadBadgeCountsMessagesStoredBeforeItOpens() {
		storeMessages(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> main.badgeMyUnReadMessageCnt.getVisibility() == View.VISIBLE);
		assertEquals("7", main.badgeMyUnReadMessageCnt.getText().toString());
	}

	@Test
	public void logoutGoesBackToLogin() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MyBroadcast.sendLoginOutBroadcast(main);
		waitFor(main::isFinishing);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(Uc.prefs().getIsLogin());
		assertEquals("", Uc.prefs().getQytMemberId());
	}
}
