package com.mitatix.sys.db.regions;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.act.CompanySettledApplyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.dialog.RegionTwoChoiceDialog;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 地区库: 随程序带的 es_regions.txt 载入后供地区对话框逐级选择; provider 的 URI 规则 */
@RunWith(RobolectricTestRunner.class)
public class MyRegionsProviderTest {

	private final MyRegionsDBHelper db = new MyRegionsDBHelper(RuntimeEnvironment.getApplication());

	private List<String> names(String parentId) {
		List<String> names = new ArrayList<>();
		db.searchRegions(parentId).forEach(r -> names.add(r.getName()));
		return names;
	}

	@Test
	public void shippedRegionsFeedTheRegionDialog() {
		// 程序启动时已载入随程序带的地区数据
		assertEquals(21, db.getTotal());
		assertEquals(List.of("北京市", "上海市", "湖南省", "广东省"), names("0"));
		assertEquals(List.of("广州市", "深圳市"), names("440000"));
		assertEquals(List.of("罗湖区", "福田区", "南山区"), names("440300"));

		// 企业入驻选所在地: 省、市两级
		CompanySettledApplyActivity a = Robolectric.setupActivity(CompanySettledApplyActivity.class);
		click(a, R.id.companyAddrTv);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		Dialog region = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof RegionTwoChoiceDialog).findFirst().get();
		((WheelView) region.findViewById(R.id.menuProvince)).setCurrentItem(3);
		((WheelView) region.findViewById(R.id.menuCity)).setCurrentItem(1);
		ContinuationClickUtils.initLastClickTime();
		region.findViewById(R.id.submitBtn).performClick();
		assertEquals("广东省 深圳市", ((TextView) a.findViewById(R.id.companyAddrTv)).getText().toString());
	}

	@Test
	public void onlyTheCollectionUriIsWritable() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = MyRegionsColumns.Columns.CONTENT_URI;
		cr.delete(uri, null, null); // 清空启动时载入的地区
		ContentValues v = new ContentValues();
		v.put(MyRegionsColumns.Columns.region_id, "1");
		v.put(MyRegionsColumns.Columns.p_region_id, "0");
		Uri row = cr.insert(uri, v);
		cr.insert(uri, v);
		try (Cursor c = cr.query(row, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals("vnd.android.cursor.item/regions", cr.getType(row));
		v.put(MyRegionsColumns.Columns.name, "甲");
		assertEquals(2, cr.update(uri, v, MyRegionsColumns.Columns.region_id + "=?", new String[] {"1"}));
		assertEquals("甲", db.searchRegions("0").get(1).getName());
		assertEquals(2, cr.delete(uri, null, null));
		for (Runnable bad : List.<Runnable>of(() -> cr.insert(row, v), () -> cr.delete(row, null, null), () -> cr.update(row, v, null, null))) {
			try {
				bad.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
