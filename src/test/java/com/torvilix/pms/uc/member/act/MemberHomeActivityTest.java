/*
 * Tests check the member home screen against StandInServer. With only a user-center login, it
 * refuses the current-account entry; after entering a company, it shows member and company data
 * and opens a screen for each entry. The avatar test drives pick, crop and upload through started
 * Intents and delivered results, then compares the stored photo with the server's staff record.
 */
package com.torvilix.pms.uc.member.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** "我的"页: 会员与当前企业、各入口打开的界面、上传头像 */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	private static String opens(Activity a, int id) {
		click(a, id);
		// Returns the short class name, relative to the app package, of the screen the click
		// opened.
		return started(a).getComponent().getShortClassName();
	}

	@Test
	public void entries() throws Exception {
		Uc.login("13800000001", "Pms123456");
		MemberHomeActivity a = Robolectric.setupActivity(MemberHomeActivity.class);
		// Login alone stores no company, so the current-account entry shows the not-joined alert.
		assertEquals("您尚未加入任何企业", dialogAfter(() -> click(a, R.id.currAccountLayer)));

		Uc.enter("13800000001");
		MemberHomeActivity m = Robolectric.setupActivity(MemberHomeActivity.class);
		assertEquals("13800000001", ((TextView) m.findViewById(R.id.mePhoneTv)).getText().toString());
		assertEquals("张三", ((TextView) m.findViewById(R.id.myNickNameTv)).getText().toString());
		assertEquals("星河示例科技有限公司", ((TextView) m.findViewById(R.id.currCompanyNameTv)).getText().toString());
		assertEquals(".uc.member.act.UcSetupActivity", opens(m, R.id.setupLayer));
		assertEquals(".uc.company.act.CompanyApplyListActivity", opens(m, R.id.meCompanyLayer));
		assertEquals(".uc.staff.act.StaffHomeActivity", opens(m, R.id.currAccountLayer));
		assertEquals(".oa.adm.act.AdmCardHolderListActivity", opens(m, R.id.myCardLayer));
		assertEquals(".contact.act.OrganizationHomeActivity", opens(m, R.id.myPhoneLayer));
		click(m, R.id.myWalletLayer);
		// The wallet entry opens a page whose targetUrl ends with the staff id s1.
		assertTrue(started(m).getStringExtra("targetUrl").endsWith("userId=s1"));
	}

	@Test
	public void avatarFromAlbumIsUploaded() throws Exception {
		Uc.enter("13800000001");
		MemberHomeActivity m = Robolectric.setupActivity(MemberHomeActivity.class);
		click(m, R.id.myAvatarImg);
		Uc.clickInDialog(R.id.pic);
		Intent pick = started(m);
		File picked = File.createTempFile("pick", ".png");
		// An empty temp file's URI is returned as the album result.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// 系统裁剪把结果写到界面给的位置
		Intent crop = started(m);
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output location comes from the crop Intent's EXTRA_OUTPUT, and a few bytes are
		// written there before the result is delivered, so the upload has a file to send.
		Files.write(new File(out.getPath()).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload is done once the stored photo URL starts with StandInServer.MEDIA, and the
		// server's staff record must then hold that same URL.
		waitFor(() -> Uc.prefs().getStaffInfo().getPhoto().startsWith(StandInServer.MEDIA));
		String photo = Uc.prefs().getStaffInfo().getPhoto();
		assertEquals(photo, Uc.staff().getJSONObject("staffInfo").getString("photo"));
	}
}
