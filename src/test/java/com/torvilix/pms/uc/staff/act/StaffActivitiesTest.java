/*
 * Robolectric tests cover the staff home page, editing one's own profile and the business card
 * holder, with StandInServer started once for the class. Tests switch user with Uc.enter. They
 * read results from the screens and also from the server, through Uc.staff() and through
 * Uc.answer, which runs a RequestPms call and returns a reply whose JSON the test reads. The
 * filled helper uses reflection to put a value into each empty String property of a bean, so a
 * profile or card passes completeness checks without naming each field.
 */
package com.torvilix.pms.uc.staff.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.type;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.uc.Uc;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.Constants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 员工: 我的名片页、编辑我的资料(日期、枚举、证件照上传)、名片夹 */
@RunWith(RobolectricTestRunner.class)
public class StaffActivitiesTest {

	/**
	 * Request client the card test uses to apply for a card and approve it directly, without going
	 * through the UI.
	 */
	private final RequestPms pms = new RequestPms(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Reads a TextView's text by id; it throws if the id is missing or the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 未填的文字字段都填上 value (以前填过的资料) */
	private static <T> T filled(T bean, String value) throws Exception {
		// Scans the public methods, inherited ones included, for setters taking one String; for
		// setName it looks up getName by swapping the leading s for g.
		for (Method set : bean.getClass().getMethods()) {
			if (set.getName().startsWith("set") && set.getParameterCount() == 1 && set.getParameterTypes()[0] == String.class) {
				Method get = null;
				try {
					get = bean.getClass().getMethod("g" + set.getName().substring(1));
				} catch (NoSuchMethodException e) {
					// 没有读取方法的字段也填上
				}
				// The setter is called when the getter is missing or returns null or an empty
				// string. So a bean whose getName returns 张三 keeps it, while an empty one gets
				// value.
				if (get == null || TextUtils.isEmpty((String) get.invoke(bean))) {
					set.invoke(bean, value);
				}
			}
		}
		return bean;
	}

	@Test
	public void staffHome() throws Exception {
		Uc.enter("13800000001");
		StaffHomeActivity h = Robolectric.setupActivity(StaffHomeActivity.class);
		assertEquals("软件工程师张三", text(h, R.id.meNameTv));
		assertEquals("研发部", text(h, R.id.meDeptTv));
		click(h, R.id.meInfoLayer);
		assertEquals(StaffInfoActivity.class.getName(), started(h).getComponent().getClassName());
		click(h, R.id.meArchivesLayer);
		Intent archives = started(h);
		// The archives row opens a web page whose url ends with the redirect path for user s1 and
		// carries the PMS token as an extra.
		assertTrue(archives.getStringExtra("url").endsWith("/oa/c1/work/workRedirect.html?userId=s1"));
		assertEquals(Uc.prefs().getPmsToken(), archives.getStringExtra("token"));
	}

	@Test
	public void editMyInfo() throws Exception {
		Uc.enter("13800000001");
		// Stores a profile whose empty text fields hold 已填, so the only incomplete field is the
		// name cleared below.
		Uc.prefs().putStaffInfoJo(filled(Uc.prefs().getStaffInfo(), "已填"));
		StaffInfoActivity a = Robolectric.setupActivity(StaffInfoActivity.class);
		type(a, R.id.nameEdt, "");
		// With the name cleared, submit shows a dialog instead of sending the profile.
		assertEquals("您的资料尚未填写完整", dialogAfter(() -> click(a, R.id.submitBtn)));
		type(a, R.id.nameEdt, "张三");
		// 三步: 每步只显示它的那些栏
		click(a, R.id.stepTTv);
		// After switching steps the link-name field is shown and the name field is hidden.
		assertTrue(a.findViewById(R.id.linkNameEdt).isShown());
		assertTrue(!a.findViewById(R.id.nameEdt).isShown());
		type(a, R.id.linkNameEdt, "张母");
		click(a, R.id.stepFTv);
		click(a, R.id.birthdayTv);
		Uc.clickInDialog(R.id.submitBtn);
		String birthday = text(a, R.id.birthdayTv);
		// No wheel is turned, so the date's value is not fixed; only its yyyy-MM-dd format is
		// checked.
		assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
		click(a, R.id.nationTv);
		// Picks the second row of the nation list dialog, which must equal
		// Constants.nation_list[1].
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(1);
		assertEquals(Constants.nation_list[1], text(a, R.id.nationTv));
		// 证件照: 从相册选一张, 上传后记下地址
		click(a, R.id.stepTTv);
		click(a, R.id.photoFaceImg);
		// Choosing the album option starts a picker; receiveResult returns a temporary jpg as that
		// picker's result, which starts the upload.
		Uc.clickInDialog(R.id.pic);
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(File.createTempFile("face", ".jpg"))));
		// The latest dialog at this point is the upload progress dialog, so waiting for it to
		// close waits for the upload.
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitFor(() -> !uploading.isShowing());
		click(a, R.id.submitBtn);
		waitFor(a::isFinishing);
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		// Submit finishes the activity once the profile is accepted, after which the stored intact
		// flag is 0.
		assertEquals("0", Uc.prefs().getIntactFlag());

		// Reads the profile back from the server to check that each changed value was sent and
		// that the photo address is on the media host.
		JSONObject me = Uc.staff().getJSONObject("staffInfo");
		assertEquals("张母", me.getString("linkName"));
		assertEquals(birthday, me.getString("birthday"));
		assertEquals(Constants.nation_list[1], me.getString("nation"));
		assertTrue(me.getString("photoFace").startsWith(StandInServer.MEDIA));
		assertEquals("张母", Uc.prefs().getStaffInfo().getLinkName());
	}

	@Test
	public void cardHolderShowsApprovedCards() throws Exception {
		Uc.enter("13800000001");
		// Every empty String field gets 1 so the application is complete; the Chinese card name
		// shown in the holder list is set after that.
		AdmCardApply card = filled(new AdmCardApply(), "1");
		card.setCardNameCn("张三");
		Uc.answer((l, e) -> pms.admCardApplyAdd(card, "", "", l, e));
		Intent mine = new Intent().putExtra("staffUserId", "s1");
		StaffCardHolderListActivity before = Robolectric.buildActivity(StaffCardHolderListActivity.class, mine).setup().get();
		// Before approval, the holder list for s1 shows its empty layer.
		waitFor(() -> before.findViewById(R.id.emptyLayer).getVisibility() == View.VISIBLE);

		Uc.enter("13800000002"); // 部门负责人审批通过, 名片印好
		String taskId = Uc.answer((l, e) -> pms.admApprovalTodoList("adm_card_apply", l, e))
				.getJSONArray("gridDatas").getJSONObject(0).getString("taskId");
		Uc.answer((l, e) -> pms.admApprovalHandle(taskId, "0", "同意", l, e));

		Uc.enter("13800000001");
		// A fresh activity reloads the list, which now holds the one approved card; tapping it
		// passes the card to the next screen as entity.
		StaffCardHolderListActivity a = Robolectric.buildActivity(StaffCardHolderListActivity.class, mine).setup().get();
		ListView lv = a.findViewById(R.id.yListView);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).performItemClick(0);
		Intent share = started(a);
		assertEquals("张三", ((AdmCardApply) share.getSerializableExtra("entity")).getCardNameCn());
	}
}
