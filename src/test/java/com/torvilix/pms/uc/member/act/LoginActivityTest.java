/*
 * Tests run the login, three-step registration and password reset flows against StandInServer
 * through the Uc helpers. Each flow first enters bad input and checks the exact refusal, then
 * enters valid input and follows the screens by building each next activity from the Intent the
 * previous one started. Verification codes are read back from StandInServer by mobile and a type
 * string, "1" for registration and "3" for reset here, so the tests never guess a code.
 */
package com.torvilix.pms.uc.member.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torvilix.pms.MainActivity;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** 登录、注册(三步)、由登录界面重置密码, 对替身用户中心 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 在登录界面填手机号与密码并提交 */
	private static LoginActivity login(String mobile, String pass) {
		// Only fills the fields; the caller decides which button to press.
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.mobileEdt, mobile);
		type(a, R.id.passEdt, pass);
		return a;
	}

	@Test
	public void loginRefusalsThenSuccessOpensMain() {
		LoginActivity a = open(LoginActivity.class, null);
		assertEquals("请输入手机号", dialogAfter(() -> click(a, R.id.submitBtn)));
		type(a, R.id.mobileEdt, "1380000000");
		type(a, R.id.passEdt, "Pms123456");
		// Ten digits fail the format check.
		assertEquals("手机号格式不正确", dialogAfter(() -> click(a, R.id.submitBtn)));
		type(a, R.id.mobileEdt, "13800000001");
		type(a, R.id.passEdt, "Pms12");
		// The five-character password fails the 6-24 length rule.
		assertTrue(dialogAfter(() -> click(a, R.id.submitBtn)).startsWith("请输入密码,密码必须由6-24位"));
		type(a, R.id.passEdt, "Pms654321");
		// A well-formed but wrong password is refused, and nothing is marked as logged in.
		assertEquals("账号或密码错误", dialogAfter(() -> click(a, R.id.submitBtn)));
		assertFalse(Uc.prefs().getIsLogin());

		type(a, R.id.passEdt, "Pms123456");
		click(a, R.id.submitBtn);
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(Uc.prefs().getIsLogin());
		assertEquals("13800000001", Uc.prefs().getMemberInfo().getMobile());
		// A successful login stores member info whose member id is m1 for this mobile.
		assertEquals("m1", Uc.prefs().getQytMemberId());
	}

	@Test
	public void registerThreeStepsThenLogin() {
		String mobile = "13912340001";
		Intent next = openedBy(open(LoginActivity.class, null), R.id.registerTv);
		RegisterStep1Activity s1 = open(RegisterStep1Activity.class, next);
		type(s1, R.id.mobileEdt, "13800000002");
		// 13800000002 already exists, so it hits the already-registered refusal before the new
		// mobile is used.
		assertEquals("该手机号已注册", dialogAfter(() -> click(s1, R.id.submitBtn)));
		type(s1, R.id.mobileEdt, mobile);
		click(s1, R.id.submitBtn);
		RegisterStep2Activity s2 = open(RegisterStep2Activity.class, started(s1));
		String code = StandInServer.lastCode(mobile, "1");
		// Picks a code guaranteed to be wrong: 654321 if the real code is 123456, otherwise
		// 123456.
		type(s2, R.id.verifyCodeEdt, code.equals("123456") ? "654321" : "123456");
		assertEquals("验证码错误", dialogAfter(() -> click(s2, R.id.submitBtn)));
		type(s2, R.id.verifyCodeEdt, code);
		click(s2, R.id.submitBtn);
		RegisterStep3Activity s3 = open(RegisterStep3Activity.class, started(s2));
		type(s3, R.id.passwordEdt, "Abc12345");
		type(s3, R.id.confirmPassEdt, "Abc12");
		type(s3, R.id.emailEdt, "new@example.com");
		// Abc12 fails the length rule before any comparison; Abc12346 is long enough but differs,
		// which gives the mismatch alert.
		assertTrue(dialogAfter(() -> click(s3, R.id.submitBtn)).startsWith("请输入由6-24位"));
		type(s3, R.id.confirmPassEdt, "Abc12346");
		assertEquals("两次密码输入不一致", dialogAfter(() -> click(s3, R.id.submitBtn)));
		type(s3, R.id.confirmPassEdt, "Abc12345");
		click(s3, R.id.submitBtn);
		assertEquals(LoginActivity.class.getName(), started(s3).getComponent().getClassName());

		// 回到登录界面: 手机号已填好, 用新密码登录
		LoginActivity a = open(LoginActivity.class, null);
		// A fresh LoginActivity shows the just-registered mobile already filled in.
		assertEquals(mobile, ((TextView) a.findViewById(R.id.mobileEdt)).getText().toString());
		type(a, R.id.passEdt, "Abc12345");
		click(a, R.id.submitBtn);
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void resetPasswordFromLogin() throws Exception {
		// An unregistered mobile is refused when the reset entry is tapped, and no reset screen
		// opens.
		assertEquals("手机号未注册", dialogAfter(() -> click(login("13999999999", ""), R.id.resetPassTv)));
		String mobile = "13800000003";
		ResetPassStep1Activity s1 = open(ResetPassStep1Activity.class, openedBy(login(mobile, ""), R.id.resetPassTv));
		click(s1, R.id.mobileLayer);
		ResetPassStep2MobileActivity s2 = open(ResetPassStep2MobileActivity.class, started(s1));
		// Choosing the mobile route leads to a type "3" code, which is read back and typed in.
		type(s2, R.id.verifyCodeEdt, StandInServer.lastCode(mobile, "3"));
		click(s2, R.id.submitBtn);
		ResetPassStep3Activity s3 = open(ResetPassStep3Activity.class, started(s2));
		type(s3, R.id.passwordEdt, "New12345");
		type(s3, R.id.confirmPassEdt, "New12345");
		click(s3, R.id.submitBtn);
		assertEquals(LoginActivity.class.getName(), started(s3).getComponent().getClassName());
		// Logging in with the new password through Uc checks that the change took effect, and the
		// member id m3 ties it to this account.
		Uc.login(mobile, "New12345");
		assertEquals("m3", Uc.prefs().getQytMemberId());
	}

	/** 点击后等它打开的界面 */
	private static Intent openedBy(Activity a, int id) {
		// Clicks, then blocks until the screen starts another one, and returns that Intent.
		click(a, id);
		return Uc.started(a);
	}
}
