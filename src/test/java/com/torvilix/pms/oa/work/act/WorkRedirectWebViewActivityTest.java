/*
 * Tests build WorkRedirectWebViewActivity from an Intent carrying url, module and token extras,
 * then inspect the platform WebView inside the X5 wrapper through Robolectric shadows. They check
 * the loaded address and title, how a page navigation event is routed to a native screen, and how
 * a file chooser result reaches the page's callback. No server is started here; the assertions
 * cover what the activity loads and starts, not page content.
 */
package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.act.AttendLeaveApplyActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 报表与H5模块页: 带模块与令牌加载, 标题, 页面的跳转事件, 选文件, 返回 */
@RunWith(RobolectricTestRunner.class)
public class WorkRedirectWebViewActivityTest {

	private static final String URL = "http://server.example:9002/oa/c1/work/workRedirect.html";

	/**
	 * Every call passes token t1, so each expected URL ends with &token=t1.
	 */
	private WorkRedirectWebViewActivity open(String url, String module) {
		Intent intent = new Intent(Oa.ctx(), WorkRedirectWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("module", module);
		intent.putExtra("token", "t1");
		return Robolectric.buildActivity(WorkRedirectWebViewActivity.class, intent).setup().get();
	}

	private static android.webkit.WebView sys(Activity a) {
		// getView unwraps the X5 WebView to the underlying android.webkit.WebView, whose shadow
		// records the URL, clients and interfaces.
		return (android.webkit.WebView) ((WebView) a.findViewById(R.id.webView)).getView();
	}

	@Test
	public void loadsTheModulePageWithTokenAndBackCloses() {
		WorkRedirectWebViewActivity a = open(URL, "attendReport");
		// The module and then the token are appended as a query string, and the module code
		// attendReport selects the title shown.
		assertEquals(URL + "?module=attendReport&token=t1", sys(a).getUrl());
		assertEquals("考勤统计", ((TextView) a.findViewById(R.id.mainTitle)).getText().toString());
		a.findViewById(R.id.leftBtn).performClick();
		assertTrue(a.isFinishing());

		// When the URL already has a query (userId=s1), the parameters follow it after & instead
		// of starting a new ?.
		assertEquals(URL + "?userId=s1&module=staffArchives&token=t1", sys(open(URL + "?userId=s1", "staffArchives")).getUrl());
	}

	@Test
	public void pageEventOpensTheLeaveForm() {
		WorkRedirectWebViewActivity a = open(URL, "attendReport");
		// A URL starting with selfevent:uri:leave: is handled in the app: its JSON fields become
		// extras, for example leaveDay 2021-05-11 becomes paramLeaveDay and endTime 12:00 becomes
		// paramEndTime.
		shadowOf(sys(a)).getWebViewClient().shouldOverrideUrlLoading(sys(a),
				"selfevent:uri:leave:{\"leaveDay\":\"2021-05-11\",\"startTime\":\"08:00\",\"endTime\":\"12:00\"}");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AttendLeaveApplyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2021-05-11", next.getStringExtra("paramLeaveDay"));
		assertEquals("12:00", next.getStringExtra("paramEndTime"));
	}

	@Test
	public void fileChoiceReturnsThePickedFileToThePage() {
		WorkRedirectWebViewActivity a = open(URL, "attendReport");
		AtomicReference<Uri[]> got = new AtomicReference<>();
		ValueCallback<Uri[]> callback = got::set;
		// FileChooserParams is abstract, so an inline instance supplies open mode and a PDF accept
		// type; createIntent returns null, so the chooser seen next comes from the activity.
		shadowOf(sys(a)).getWebChromeClient().onShowFileChooser(sys(a), callback, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		});
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picked = Uri.parse("content://files/1.pdf");
		// Delivering RESULT_OK with the picked URI as data must reach the page's callback as a
		// one-element array holding that URI.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[]{picked}, got.get());
	}
}
