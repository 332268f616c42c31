/*
 * Exercises the cloud-disk home screen under Robolectric as a seed account, against a server
 * started once for the class. Static helpers wrap the UI: open builds the home screen and waits
 * for the root folders, names reads the rows from the adapter, and tap and menu act on rows found
 * by name. edit and upload take the Intents the home screen starts and answer them with screens or
 * results built here. Some tests also create or check server state directly with RequestPms
 * through Uc.answer.
 */
package com.torvilix.pms.oa.clouddisk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.clouddisk.bean.CDListBean;
import com.torvilix.pms.uc.Uc;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 云盘: 张三(研发部)浏览公司、部门与自己的文件夹, 进出文件夹, 加、改、删文件夹, 上传、下载打开、删除文件 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void enter() throws Exception {
		// Each test starts as the first seed account; the last test switches to another one.
		Uc.enter("13800000001");
	}

	/**
	 * The Robolectric application, used for Intents, the cache dir, system services and
	 * RequestPms.
	 */
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** 像工作台的云盘入口那样打开, 等根目录列出 */
	static CloudDiskHomeActivity open() {
		CloudDiskHomeActivity a = Robolectric.buildActivity(CloudDiskHomeActivity.class,
				new Intent(ctx(), CloudDiskHomeActivity.class)).setup().get();
		// Later lookups by name depend on these three root folders having loaded.
		shows(a, "公司文件", "研发部文件", "张三的文件");
		return a;
	}

	static List<String> names(CloudDiskHomeActivity a) {
		ListView list = a.findViewById(R.id.yListView);
		List<String> names = new ArrayList<>();
		// Names come from the adapter items, not from row views, so every row counts even if it
		// was never drawn.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CDListBean) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	static void shows(CloudDiskHomeActivity a, String... names) {
		// Waits until every given name is present; other rows may be there as well.
		Uc.waitFor(() -> names(a).containsAll(Arrays.asList(names)));
	}

	static void tap(CloudDiskHomeActivity a, String name) {
		// indexOf gives -1 for an absent name, so callers first confirm the row with shows.
		shadowOf((ListView) a.findViewById(R.id.yListView)).performItemClick(names(a).indexOf(name));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 打开菜单: name 为空时点标题栏右边, 否则长按名为 name 的行 */
	static void menu(CloudDiskHomeActivity a, String name) {
		// null selects the toolbar menu instead of a row's long-click menu.
		if (name == null) {
			a.findViewById(R.id.rightBtn).performClick();
		} else {
			ListView list = a.findViewById(R.id.yListView);
			int position = names(a).indexOf(name);
			// The long-click listener is called directly with a null view, and the position is
			// also passed as the id.
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		}
		// Idling the main looper lets the menu dialog appear before clickInDialog looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 文件夹菜单里的编辑或标题栏菜单里的文件夹: 打开编辑界面 */
	static CloudDiskEditActivity edit(CloudDiskHomeActivity a, int item) {
		Uc.clickInDialog(item);
		// The edit screen is built from the Intent the home screen started, so its add or edit
		// mode comes from the home screen.
		return Robolectric.buildActivity(CloudDiskEditActivity.class, Uc.started(a)).setup().get();
	}

	/** 在当前文件夹上传一个文本文件 */
	static void upload(CloudDiskHomeActivity a, String name, String content) throws Exception {
		menu(a, null);
		Uc.clickInDialog(R.id.fileMenu);
		// The file chooser is never run; its GET_CONTENT request is answered with the URI of a
		// file written to the cache dir.
		Intent pick = Uc.started(a);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = new File(ctx().getCacheDir(), name);
		// Written as UTF-8 so that uploadsFileIntoFolder can compare the downloaded bytes with the
		// original text.
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		shows(a, name);
	}

	@Test
	public void browsesFoldersGoesInAndBack() throws Exception {
		CloudDiskHomeActivity a = open();
		assertEquals("云盘根目录", text(a, R.id.currDiskNameTv));
		// At the root, another department's folder is not listed.
		assertFalse(names(a).contains("总经办文件"));
		tap(a, "公司文件");
		shows(a, "规章制度", "公司宣传图.png");
		assertEquals("公司文件", text(a, R.id.currDiskNameTv));
		menu(a, "规章制度");
		Uc.clickInDialog(R.id.dirOpenMenu);
		// The folder opened from its menu is empty, which shows as the empty layer becoming
		// visible.
		Uc.waitFor(() -> a.findViewById(R.id.emptyLayer).getVisibility() == View.VISIBLE);
		assertEquals("规章制度", text(a, R.id.currDiskNameTv));
		// Each left press goes up one level; the third one, at the root, finishes the screen.
		Uc.click(a, R.id.leftBtn);
		shows(a, "规章制度");
		Uc.click(a, R.id.leftBtn);
		shows(a, "张三的文件");
		Uc.click(a, R.id.leftBtn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void addsFolderFromToolbarMenu() throws Exception {
		CloudDiskHomeActivity a = open();
		menu(a, null);
		CloudDiskEditActivity e = edit(a, R.id.dirMenu);
		assertEquals("添加文件夹", text(e, R.id.submitBtn));
		// 名称还空着时按钮可按, 由服务器拒绝
		assertEquals("请输入文件夹名称", Uc.dialogAfter(() -> Uc.click(e, R.id.submitBtn)));
		Uc.type(e, R.id.dirNameEdt, "项目资料");
		Uc.click(e, R.id.submitBtn);
		Uc.waitFor(e::isFinishing);
		shows(a, "项目资料");
		// The new folder is looked up in the activity's datas list at its visible index, and its
		// type must be dirp.
		assertEquals("dirp", a.datas.get(names(a).indexOf("项目资料")).getType());
	}

	@Test
	public void renamesFolderButNotToAnEmptyName() throws Exception {
		// Creates the folder through the server call before the screen opens, under parent "0"
		// with flag "1"; the edit screen is then expected to show it as private.
		Uc.answer((l, e) -> new RequestPms(ctx()).addDir("0", "旧文件夹", "1", l, e));
		CloudDiskHomeActivity a = open();
		shows(a, "旧文件夹");
		menu(a, "旧文件夹");
		CloudDiskEditActivity e = edit(a, R.id.dirEditMenu);
		assertEquals("旧文件夹", text(e, R.id.dirNameEdt));
		assertEquals("修改文件夹", text(e, R.id.submitBtn));
		assertTrue(((CompoundButton) e.findViewById(R.id.privateRb)).isChecked());
		Uc.type(e, R.id.dirNameEdt, "");
		// When editing, an empty name disables the button; when adding, the button stays enabled
		// and the server refuses.
		assertFalse(e.findViewById(R.id.submitBtn).isEnabled());
		Uc.type(e, R.id.dirNameEdt, "新文件夹");
		Uc.click(e, R.id.submitBtn);
		Uc.waitFor(e::isFinishing);
		// Requires both the new name present and the old one gone, so a list that only appended a
		// row would fail.
		Uc.waitFor(() -> names(a).contains("新文件夹") && !names(a).contains("旧文件夹"));
	}

	@Test
	public void removesFolderFromFolderMenu() throws Exception {
		Uc.answer((l, e) -> new RequestPms(ctx()).addDir("0", "待删除", "0", l, e));
		CloudDiskHomeActivity a = open();
		shows(a, "待删除");
		menu(a, "待删除");
		Uc.clickInDialog(R.id.dirDelMenu);
		// Confirms the deletion dialog.
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		Uc.waitFor(() -> !names(a).contains("待删除"));
		assertEquals("目录删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadsFileIntoFolder() throws Exception {
		CloudDiskHomeActivity a = open();
		tap(a, "张三的文件");
		// Waits for the header to change, so the upload goes into this folder.
		Uc.waitFor(() -> text(a, R.id.currDiskNameTv).equals("张三的文件"));
		upload(a, "会议纪要.txt", "周会: 下周发布");
		CDListBean f = a.datas.get(names(a).indexOf("会议纪要.txt"));
		assertEquals("file", f.getType());
		assertEquals("张三", f.getUserName());
		// Downloads the stored file from its URL and compares it with the uploaded text.
		assertEquals("周会: 下周发布", new String(new URL(f.getfBean().getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void tapDownloadsFileAndFileMenuOpensDownloadedOne() throws Exception {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		// A package named for the system downloads provider is registered with the shadow package
		// manager before the screen opens.
		shadowOf(ctx().getPackageManager()).installPackage(downloads);
		CloudDiskHomeActivity a = open();
		tap(a, "公司文件");
		shows(a, "公司宣传图.png");
		tap(a, "公司宣传图.png");
		DownloadManager dm = (DownloadManager) ctx().getSystemService(Context.DOWNLOAD_SERVICE);
		// Tapping a file queues exactly one DownloadManager request, for the file's URL.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://media.example:9002/files/banner-1.png", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		// 下载完成后, 文件菜单的下载直接打开它
		Files.write(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "公司宣传图.png").toPath(), new byte[]{1});
		menu(a, "公司宣传图.png");
		Uc.clickInDialog(R.id.fileDownMenu);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The menu opens a chooser for an image/png view, and the request count stays at 1, so the
		// file is not downloaded again.
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void deletesOwnFileFromFileMenu() throws Exception {
		CloudDiskHomeActivity a = open();
		upload(a, "草稿.txt", "草稿");
		menu(a, "草稿.txt");
		Uc.clickInDialog(R.id.fileDelMenu);
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		Uc.waitFor(() -> !names(a).contains("草稿.txt"));
		assertEquals("文件删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void othersFoldersAreHiddenAndOnlyOwnEmptyOnesRemovable() throws Exception {
		CloudDiskHomeActivity a = open();
		menu(a, "公司文件");
		Uc.clickInDialog(R.id.dirDelMenu);
		// The company folder is not this user's own, so confirming the delete brings the
		// creator-only message.
		assertEquals("只有创建人才能修改或删除", Uc.dialogAfter(() -> Uc.press(DialogInterface.BUTTON_POSITIVE)));
		RequestPms pms = new RequestPms(ctx());
		Uc.answer((l, e) -> pms.addDir("cd4", "子文件夹", "1", l, e));
		// After a child folder is added under cd4, removing cd4 is refused until it is emptied.
		assertEquals("请先清空该文件夹", Uc.answer((l, e) -> pms.removeDir("cd4", l, e)).getString("msg"));
		// 李四(同部门)看得见研发部文件, 看不见张三的私有文件夹
		Uc.enter("13800000002");
		// childDirList is read as a string and checked by substring.
		String root = Uc.answer((l, e) -> pms.cloudDisk("0", l, e)).getString("childDirList");
		assertTrue(root.contains("研发部文件") && !root.contains("张三的文件"));
		// The other account gets a "folder does not exist" message for cd4 instead of its
		// contents.
		assertEquals("文件夹不存在", Uc.answer((l, e) -> pms.cloudDisk("cd4", l, e)).getString("msg"));
	}
}
