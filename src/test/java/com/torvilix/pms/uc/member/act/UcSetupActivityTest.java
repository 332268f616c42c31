/*
 * Robolectric tests drive the member settings screen and the screens it opens, with StandInServer
 * started once before all tests and stopped after them. Each test opens UcSetupActivity, clicks a
 * row, and builds the next activity from the Intent that click started. It then types into fields
 * and compares the text returned by dialogAfter with the expected prompt. The password and mobile
 * tests log in with different accounts and finish by logging in with the new credential. The
 * version and cache tests set up the shadow package manager and external storage before they act.
 */
package com.torvilix.pms.uc.member.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.press;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.type;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.server.MyCacheCleanTask;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 设置: 修改密码(回到登录)、更换登录手机号、清理缓存、检查版本、注销 */
@RunWith(RobolectricTestRunner.class)
public class UcSetupActivityTest {

	/**
	 * Runs once for the whole class; the activities below send their requests to this server, so
	 * it must be up before any of them is built.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views can be clicked as
	 * soon as this returns; a null intent is handed to buildActivity as is.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Clicks the view with the given id and returns the Intent the activity started in response;
	 * callers pass it to open to build the next screen.
	 */
	private static Intent openedBy(Activity a, int id) {
		click(a, id);
		return started(a);
	}

	@Test
	public void updatePasswordBackToLogin() throws Exception {
		// Logging in with the old password lets the original-password check below reject a wrong
		// one and then accept the right one.
		Uc.login("13800000002", "Pms123456");
		UpdatePasswordActivity u = open(UpdatePasswordActivity.class, openedBy(open(UcSetupActivity.class, null), R.id.mePassLayer));
		// Each submit fixes one more field, in order. First the new password fails the format rule
		// (abcdefg has seven lowercase letters, no uppercase and no digit), then the confirmation
		// differs, then the old password is wrong.
		type(u, R.id.passEdt, "Wrong1234");
		type(u, R.id.newPassEdt, "abcdefg");
		type(u, R.id.confirmPassEdt, "abcdefg");
		assertTrue(dialogAfter(() -> click(u, R.id.submitBtn)).startsWith("密码必须由6-24位含大小写字母、数字"));
		type(u, R.id.newPassEdt, "Lisi2024");
		assertEquals("两次新登录密码输入不一致", dialogAfter(() -> click(u, R.id.submitBtn)));
		type(u, R.id.confirmPassEdt, "Lisi2024");
		assertEquals("原密码错误", dialogAfter(() -> click(u, R.id.submitBtn)));
		type(u, R.id.passEdt, "Pms123456");
		click(u, R.id.submitBtn);
		// A successful change starts LoginActivity, and its flags must equal
		// FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
		Intent login = started(u);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
		// Uses the new password, so this test depends on the server having stored it.
		Uc.login("13800000002", "Lisi2024");
	}

	@Test
	public void changeLoginMobile() throws Exception {
		Uc.login("13800000003", "Pms123456");
		UpdateAccountStep1Activity s1 = open(UpdateAccountStep1Activity.class, openedBy(open(UcSetupActivity.class, null), R.id.meAccountLayer));
		// Step 1 shows the logged-in mobile, so it must match the account passed to Uc.login
		// above.
		assertEquals("13800000003", ((TextView) s1.findViewById(R.id.oldMobileTv)).getText().toString());
		type(s1, R.id.newMobileEdt, "13800000001");
		// A number that already belongs to an account is refused with a dialog, and step 2 is not
		// started.
		assertEquals("该手机号已注册", dialogAfter(() -> click(s1, R.id.submitBtn)));
		String mobile = "13912340009";
		type(s1, R.id.newMobileEdt, mobile);
		click(s1, R.id.submitBtn);
		UpdateAccountStep2Activity s2 = open(UpdateAccountStep2Activity.class, started(s1));
		// Reads the last code StandInServer issued for this mobile, with "4" passed as the second
		// argument.
		String code = StandInServer.lastCode(mobile, "4");
		// Types a code that must differ from the real one: if the issued code is 123456 it types
		// 654321, otherwise 123456.
		type(s2, R.id.verifyCodeEdt, code.equals("123456") ? "654321" : "123456");
		assertEquals("您确认要将你的登录手机号从13800000003更换为" + mobile + "吗?", dialogAfter(() -> click(s2, R.id.submitBtn)));
		// Confirming the dialog sends the wrong code, which brings up the 验证码错误 dialog.
		assertEquals("验证码错误", dialogAfter(() -> press(DialogInterface.BUTTON_POSITIVE)));
		type(s2, R.id.verifyCodeEdt, code);
		// With the right code the confirmation dialog is awaited and then confirmed, and the
		// activity finishes once the change goes through.
		dialogAfter(() -> click(s2, R.id.submitBtn));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(s2::isFinishing);
		// After the change the stored login mobile is the new one and a loginOut broadcast has
		// been sent.
		assertEquals(mobile, Uc.prefs().getLoginMobile());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MyBroadcast.loginOut.equals(i.getAction())));
		// The new mobile with the unchanged password must reach the same member, m3.
		Uc.login(mobile, "Pms123456");
		assertEquals("m3", Uc.prefs().getQytMemberId());
	}

	@Test
	public void newerVersionDownloadsThroughTheDownloadManager() throws Exception {
		UcSetupActivity a = open(UcSetupActivity.class, null);
		// Lowers the installed versionName to 0.9 so that the released version is newer and the
		// update dialog appears.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = "0.9";
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads"; // 系统的下载组件(设备上都有)
		// The package is installed before the click, so it is already present when the update
		// dialog is confirmed.
		shadowOf(a.getPackageManager()).installPackage(downloads);
		assertEquals("当前发布的版本", dialogAfter(() -> click(a, R.id.appVerLayer)));
		// Confirming queues the download off the main thread, so the test waits until exactly one
		// request exists.
		press(DialogInterface.BUTTON_POSITIVE);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor(() -> shadowOf(dm).getRequestCount() == 1);
		// The request URI must be the release file on the media host.
		String apk = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
		assertEquals("http://media.example:9002/files/pms-1.0.apk", apk);
		// 下载管理器取得到它
		assertEquals(200, ((HttpURLConnection) new URL(apk).openConnection()).getResponseCode());
	}

	@Test
	public void versionClearCacheAndLogOut() {
		UcSetupActivity a = open(UcSetupActivity.class, null);
		// With the installed version unchanged, the version row shows only a toast and no dialog.
		click(a, R.id.appVerLayer);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// 清理缓存: 清掉手机上其它(有桌面入口的)应用的外部缓存, 本应用自己的不动
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The other app's cache path is this app's own cache path with the package name replaced,
		// so both sit under the same external storage root.
		String own = a.getExternalCacheDir().getPath();
		File other = new File(own.replace(a.getPackageName(), "com.other.app"), "old.tmp");
		other.getParentFile().mkdirs();
		File mine = new File(own, "keep.tmp");
		// Without this launcher entry com.other.app would not be among the apps whose caches the
		// task visits.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.other.app";
		app.activityInfo.name = "com.other.app.Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
		try {
			// Both files must exist before the task runs, so the test can tell the deleted file
			// from the kept one.
			assertTrue(other.createNewFile() && mine.createNewFile());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// Runs the clean task directly rather than through a settings click, then waits for its
		// success toast.
		new MyCacheCleanTask(a).execute();
		waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.exists());
		assertTrue(mine.exists());

		// Logging out asks for confirmation; confirming finishes the activity and sends a loginOut
		// broadcast.
		assertEquals("您确认要注销并退出吗?", dialogAfter(() -> click(a, R.id.logoutBtn)));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MyBroadcast.loginOut.equals(i.getAction())));
	}
}
