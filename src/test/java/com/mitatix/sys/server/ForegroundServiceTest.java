package com.mitatix.sys.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.mitatix.sys.db.im.MyImMessageColumns;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.im.utils.MqttUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 登录后启动的前台服务: 发出常驻通知并让 MQTT 客户端连上代理收消息; 停止后断开, 不再收 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ForegroundServiceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void keepsTheMqttClientConnectedWhileAlive() throws Exception {
		Im.login("13800000001");
		Im.bindMqttService();
		ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		assertTrue(ForegroundService.serviceIsLive);
		Im.waitFor(MqttUtil.getInstance(Im.app())::isMqttConnect);
		Im.pause(500);
		Im.Peer lisi = new Im.Peer("m2");
		lisi.send("m1", "p2p", "在吗", Im.topic("m2", "李四", "p2p"));
		Im.waitFor(() -> rows() == 1);

		// 停止后不再收消息
		service.destroy();
		assertFalse(ForegroundService.serviceIsLive);
		lisi.send("m1", "p2p", "人呢", Im.topic("m2", "李四", "p2p"));
		Im.pause(1000);
		assertEquals(1, rows());
		lisi.close();
	}

	private static int rows() {
		Cursor cur = Im.app().getContentResolver().query(MyImMessageColumns.Columns.CONTENT_URI, null, null, null, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}
}
