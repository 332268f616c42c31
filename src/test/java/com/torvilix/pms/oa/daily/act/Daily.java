/*
 * Helpers for the daily-report and interview tests. open returns only after every loading dialog
 * is gone, and the row helpers read content through the list adapter instead of the laid-out
 * children, so rows off screen can be checked as well.
 */
package com.torvilix.pms.oa.daily.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import org.mitatix.diy.dialog.LoadingDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 日报与面试测试用: 打开界面等加载完, 列表的行, 弹出菜单里的选择 */
class Daily {

	/** 以 intent 打开界面, 等加载框关闭 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Looks at every dialog shown so far, not only the latest, so a loading dialog under
		// another dialog still holds the wait.
		Uc.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
		return a;
	}

	/** 等列表有 count 行 */
	static ListView rows(Activity a, int count) {
		ListView lv = a.findViewById(R.id.yListView);
		Uc.waitFor(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	/** 第 i 行的视图 */
	static View row(ListView lv, int i) {
		// Passing null as the recycled view asks the adapter for a new view of row i. This works
		// for any row, whether or not it is on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 第一个 id 控件的文字为 text 的行, 没有时为 -1 */
	static int find(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Scans from the top, so the first matching row wins. A row view without the given id
			// would throw instead of being skipped.
			if (text.equals(((TextView) row(lv, i).findViewById(id)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** 在最近弹出的菜单里选第 position 项 */
	static void choose(int position) {
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		shadowOf(menu).performItemClick(position);
		// Running the main looper until idle lets the work posted by the menu click finish before
		// the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
