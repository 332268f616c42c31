/*
 * Drives the attendance punch screen, its map screen, and the speed punch service, with the
 * position supplied through the standin.location system property as "lat,lng,address". open() logs
 * a member in, sets the position, and waits for the attendance group to load. press() and sign()
 * click, confirm the notice dialog, and wait for the success dialog and the reload. today()
 * queries the server for the day's records, so the tests can check what was stored. The tests
 * cover signing in, re-signing in and signing out in range; refusal out of range; out-of-range
 * signing for a group that allows it; a failed location fix; and the map's circle and marker.
 */
package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.server.SpeedDakaIntentService;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.Staff;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** 打卡: 考勤组与打卡记录, 范围内打卡, 更新上班卡, 下班卡; 范围外拒绝或外勤; 地图; 极速打卡 */
@RunWith(RobolectricTestRunner.class)
public class WorkDakaActivityTest {
	/** 种子考勤点(半径300米)内与约2公里外 */
	static final String IN = "22.5406,113.9346,深圳市南山区科技园示例路1号", FAR = "22.5600,113.9400,深圳市南山区某处";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
		// The property is cleared so that the last position set here does not carry into later
		// test classes.
		System.clearProperty("standin.location");
	}

	@Test
	public void signInAfreshAndOut() throws Exception {
		WorkDakaActivity a = open("13800000001", IN);
		assertEquals("考勤组:研发部考勤组", text(a, R.id.attendGroupTv));
		assertEquals("09:00", text(a, R.id.inTimeTv));
		assertEquals("上班打卡", text(a, R.id.dakaTipTv));
		assertEquals("深圳市南山区科技园示例路1号", text(a, R.id.gpsAddrTv));
		sign(a, R.id.dakaLayer, R.id.inDkTimeTv);
		assertEquals("下班打卡", text(a, R.id.dakaTipTv));
		assertEquals("打卡位置:深圳市南山区科技园示例路1号", text(a, R.id.inAddrTv));
		// An in-range punch does not show the out-of-range label, and the re-sign button becomes
		// available.
		assertEquals(View.GONE, a.findViewById(R.id.inWqTv).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.inAfreshTv).getVisibility());

		sign(a, R.id.inAfreshTv, R.id.inDkTimeTv);
		// Re-signing in replaces the sign-in record and creates no sign-out record.
		assertNull(today().opt("signOutEntity"));
		sign(a, R.id.dakaLayer, R.id.outDkTimeTv);
		// After signing out, the re-sign button is INVISIBLE, which keeps its space in the layout,
		// rather than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.inAfreshTv).getVisibility());
		assertNotNull(today().getJSONObject("signOutEntity").getString("fingerPrint"));

		// 地图: 考勤点的圆, 当前位置的标记
		Staff.click(a.findViewById(R.id.rightBtn));
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The map activity is built from the intent recorded for rightBtn, since Robolectric does
		// not launch it.
		WorkDakaMapActivity map = Robolectric.buildActivity(WorkDakaMapActivity.class, intent).setup().get();
		Staff.waitFor(() -> !tencentMap(map).markers.isEmpty());
		// The map is checked once a marker exists. The circle is the attendance point: radius 300
		// and latitude 22.5405. The marker and the map center are the current position, 22.5406
		// and 113.9346.
		CircleOptions circle = tencentMap(map).circles.get(0);
		assertEquals(300, circle.radius, 0);
		assertEquals(22.5405, circle.center.latitude, 1e-9);
		assertEquals(22.5406, tencentMap(map).markers.get(0).position.latitude, 1e-9);
		assertEquals(113.9346, tencentMap(map).center.longitude, 1e-9);
	}

	@Test
	public void outsideRangeRefusedUnlessOutSignAllowed() throws Exception {
		WorkDakaActivity a = open("13800000001", FAR);
		assertEquals("您尚未进入打卡范围", text(a, R.id.tipsTv));
		// With the position outside the range, the click only shows the same range message in a
		// dialog.
		press(a, R.id.dakaLayer);
		Staff.waitFor(() -> "您尚未进入打卡范围".equals(Staff.dialogMessage()));

		// 总经办的考勤组允许外勤: 范围外打卡记为外勤
		a = open("13800000003", FAR);
		assertTrue(text(a, R.id.tipsTv).contains("外勤"));
		sign(a, R.id.dakaLayer, R.id.inDkTimeTv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.inWqTv).getVisibility());
		// An out-of-range punch is stored with attendGroupAddrCnt "0" and shows the out-of-range
		// label.
		assertEquals("0", today().getJSONObject("signInEntity").getString("attendGroupAddrCnt"));
	}

	@Test
	public void failedFixThenTapTellsWhereCrashWas() throws Exception {
		WorkDakaActivity a = open("13800000001", IN);
		System.setProperty("standin.location", "x"); // 下一次定位(10秒后)失败
		// The main looper clock is advanced by 10 simulated seconds, so the scheduled relocation
		// runs with the unparsable position and fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Staff.waitFor(() -> "未能获取您的位置信息".equals(text(a, R.id.tipsTv)));
		press(a, R.id.dakaLayer);
		Staff.waitFor(() -> "未能获取您的位置信息".equals(Staff.dialogMessage()));
	}

	@Test
	public void speedDakaSignsWithoutScreen() throws Exception {
		Staff.enter("13800000002");
		System.setProperty("standin.location", IN);
		// The service receives its coordinates and address as extras, and the property is also set
		// for anything that locates on its own.
		Intent intent = new Intent(Staff.ctx(), SpeedDakaIntentService.class)
				.putExtra("latitude", 22.5406).putExtra("longitude", 113.9346).putExtra("address", "科技园");
		// startCommand runs the service directly, with no activity. Completion is detected by the
		// speedDaka broadcast it sends.
		Robolectric.buildService(SpeedDakaIntentService.class, intent).create().startCommand(0, 1);
		Staff.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MyBroadcast.speedDaka.equals(i.getAction())));
		// The stored sign-in keeps the address passed in the service intent, not the one in the
		// property.
		assertEquals("科技园", today().getJSONObject("signInEntity").getString("attendAddr"));
	}

	private static WorkDakaActivity open(String mobile, String location) throws Exception {
		Staff.enter(mobile);
		System.setProperty("standin.location", location);
		WorkDakaActivity a = Robolectric.setupActivity(WorkDakaActivity.class);
		// inTimeTv starts with "-" until the attendance group has loaded, so the screen is
		// returned only once the data is there.
		Staff.waitFor(() -> !text(a, R.id.inTimeTv).startsWith("-"));
		return a;
	}

	/** 点击, 要确认(外勤、早退、更新打卡)时确认 */
	private static void press(WorkDakaActivity a, int id) {
		Staff.click(a.findViewById(id));
		// Only a dialog with the notice title is confirmed. Any other dialog is left for the
		// caller to check.
		if (Staff.dialog() != null && "温馨提示".equals(shadowOf(Staff.dialog()).getTitle().toString())) {
			Staff.confirm();
		}
	}

	/** 打卡, 等到打卡成功并重新载入当天记录 */
	private static void sign(WorkDakaActivity a, int id, int filled) {
		press(a, id);
		Staff.waitFor(() -> "打卡成功".equals(Staff.dialogMessage()));
		Staff.confirm();
		Staff.waitFor(() -> !text(a, filled).startsWith("-"));
		// Without this settle, the next click could run against the record that was there before
		// the reload.
		Staff.settle(); // 当天记录重新载入完, 再点下一下
	}

	private static JSONObject today() {
		// The same fixed in-range coordinates are sent each time. The answer holds signInEntity
		// and signOutEntity when they exist.
		return Staff.answer((l, e) -> new RequestPms(Staff.ctx()).attendRecordInit(113.9346, 22.5406, l, e));
	}

	private static TencentMap tencentMap(Activity map) {
		return ((MapView) map.findViewById(R.id.map)).getMap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
