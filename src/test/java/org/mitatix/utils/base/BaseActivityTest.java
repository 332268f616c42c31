/*
 * Checks two behaviours of BaseActivity under Robolectric. First, filterClick drops a second click
 * that comes too soon after an accepted one. Second, showTokenInvalidDialog clears the stored
 * login data at once. When its dialog's positive button is pressed, it starts the login screen in
 * a cleared task and finishes the activity.
 */
package org.mitatix.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void filterClickDropsQuickSecondClick() throws Exception {
		BaseActivity act = Robolectric.setupActivity(BaseActivity.class);
		View v = new View(act);
		ContinuationClickUtils.initLastClickTime();
		assertTrue(act.filterClick(v));
		// 点击间隔按系统时钟计算
		Thread.sleep(50);
		assertFalse(act.filterClick(v));
		// The third click comes about 600 ms after the accepted one and 550 ms after the dropped
		// one. It must pass, so the filter's window has to lie between 50 ms and that gap.
		Thread.sleep(550);
		assertTrue(act.filterClick(v));
	}

	@Test
	public void tokenInvalidClearsLoginAndOpensLogin() throws Exception {
		BaseActivity act = Robolectric.setupActivity(BaseActivity.class);
		act.prefs.setPmsToken("pms");
		act.prefs.setQytToken("qyt");
		act.prefs.setMemberInfo(new JSONObject("{\"memberId\":\"m1\"}"));

		act.showTokenInvalidDialog();
		// The tokens, the login flag and the member id are expected to be cleared before any
		// dialog button is pressed.
		assertEquals("", act.prefs.getPmsToken());
		assertEquals("", act.prefs.getQytToken());
		assertFalse(act.prefs.getIsLogin());
		assertEquals("", act.prefs.getQytMemberId());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("com.torvilix.pms.uc.member.act.LoginActivity", next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK must be set, so the login screen does not sit on top of the old
		// screens.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(act.isFinishing());
	}
}
