/*
 * Checks ProListMenuAdapter with two project maps. The count is 2, the row view at position 1
 * shows that map's proName in menuItemTv, and getItem returns the map, so its proId can be read
 * back.
 */
package com.torvilix.pms.oa.project.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 项目选择菜单(ProjectChooseDialog 所用)：每行显示一个项目的名称 */
@RunWith(RobolectricTestRunner.class)
public class ProListMenuAdapterTest {

	@Test
	public void rowsShowProjectNames() {
		List<Map<String, String>> datas = new ArrayList<>();
		for (String name : new String[] {"智慧园区", "办公系统"}) {
			Map<String, String> map = new HashMap<>();
			// proId is built from the list size before the add, so the first map gets p0 and the
			// second p1.
			map.put("proId", "p" + datas.size());
			map.put("proName", name);
			datas.add(map);
		}
		ProListMenuAdapter adapter = new ProListMenuAdapter(RuntimeEnvironment.getApplication());
		adapter.setData(datas);
		assertEquals(2, adapter.getCount());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		TextView row = adapter.getView(1, null, parent).findViewById(R.id.menuItemTv);
		assertEquals("办公系统", row.getText().toString());
		assertEquals("p1", adapter.getItem(1).get("proId"));
	}
}
