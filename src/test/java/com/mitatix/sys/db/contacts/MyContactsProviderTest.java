/*
 * Robolectric tests for the local contacts and department stores. uriRules checks each content
 * provider through the ContentResolver. The other tests drive MyContactsDBHelper and
 * MyDeptDBHelper directly. Beans are built by parsing JSON with fastjson, so only the fields
 * present in each string are set. Every table starts empty in each test, and the assertions rest
 * on that. The companies c1 and c2 show that each batch write replaces one company's rows while
 * leaving the other company's rows untouched.
 */
package com.mitatix.sys.db.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 本地通讯录与部门: 两个 provider 的 URI 规则, 按企业整批替换, 按部门/在职/关键字查人, 部门菜单与下级部门 */
@RunWith(RobolectricTestRunner.class)
public class MyContactsProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Builds a staff bean whose department name is "部门" plus deptId. Status 1 marks the person as
	 * on the job in the getOnJobTotal and status-filter checks below.
	 */
	private static StaffInfo staff(String userId, String name, String account, String deptId, int status) {
		return JSON.parseObject("{\"userId\":\"" + userId + "\",\"name\":\"" + name + "\",\"account\":\"" + account
				+ "\",\"joinDeptId\":\"" + deptId + "\",\"joinDeptName\":\"部门" + deptId + "\",\"status\":" + status + "}", StaffInfo.class);
	}

	/**
	 * cnt and orderNum are stored as given. The child-department test relies on orderNum for
	 * ordering.
	 */
	private static DeptMenuBean dept(String id, String parentId, int cnt, int orderNum) {
		return JSON.parseObject("{\"deptId\":\"" + id + "\",\"deptName\":\"部门" + id + "\",\"parentId\":\"" + parentId
				+ "\",\"cnt\":" + cnt + ",\"orderNum\":" + orderNum + "}", DeptMenuBean.class);
	}

	/** 每个 provider: 只有集合 URI 可增删改, 单行 URI 只能查, 别的 URI 不认 */
	private void uriRules(Uri collection, String column, String rowType) {
		ContentValues v = new ContentValues();
		v.put(column, "a");
		Uri row = cr.insert(collection, v);
		// The returned row Uri must be the collection Uri plus "/" and an id, so that it can be
		// queried back by itself.
		assertEquals(collection.toString(), row.toString().substring(0, row.toString().lastIndexOf('/')));
		v.put(column, "b");
		cr.insert(collection, v);
		// A row Uri selects just that row: one result, holding the first value "a", although two
		// rows exist.
		try (Cursor c = cr.query(row, new String[] {column}, null, null, null)) {
			c.moveToFirst();
			assertEquals(1, c.getCount());
			assertEquals("a", c.getString(0));
		}
		// Updating "a" to "b" changes exactly one row. Both rows then hold "b", so the delete that
		// follows removes 2.
		assertEquals(1, cr.update(collection, v, column + "=?", new String[] {"a"}));
		assertEquals(2, cr.delete(collection, column + "=?", new String[] {"b"}));
		assertEquals(rowType, cr.getType(row));
		// An unrecognised path under the collection gives a null cursor rather than an exception.
		assertNull(cr.query(Uri.withAppendedPath(collection, "x"), null, null, null, null));
		// Inserting or deleting through a row Uri, and updating through any id Uri, must each
		// throw IllegalArgumentException. fail() catches a provider that accepts them.
		for (Runnable bad : Arrays.<Runnable>asList(() -> cr.insert(row, v), () -> cr.delete(row, null, null),
				() -> cr.update(ContentUris.withAppendedId(collection, 1), v, null, null))) {
			try {
				bad.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void providersAcceptOnlyTheirUris() {
		uriRules(MyContactsColumns.Columns.CONTENT_URI, MyContactsColumns.Columns.userId, "vnd.android.cursor.item/contacts");
		// The department provider is expected to report the same item MIME type as the contacts
		// provider.
		uriRules(MyDeptColumns.Columns.CONTENT_URI, MyDeptColumns.Columns.deptId, "vnd.android.cursor.item/contacts");
	}

	@Test
	public void contactsAreReplacedPerCompanyAndFiltered() {
		MyContactsDBHelper db = new MyContactsDBHelper(RuntimeEnvironment.getApplication());
		db.batchInsertData("c2", new ArrayList<>(Arrays.asList(staff("x1", "赵六", "zhaoliu", "e1", 1))));
		db.batchInsertData("c1", new ArrayList<>(Arrays.asList(staff("s9", "旧人", "old", "d1", 1))));
		// A second batch for c1 replaces s9 entirely, while x1 under c2 stays.
		db.batchInsertData("c1", new ArrayList<>(Arrays.asList(staff("s1", "张三", "zhangsan", "d2", 1),
				staff("s2", "李四", "lisi", "d2", 1), staff("s3", "王五", "wangwu", "d1", 0))));
		// An empty batch leaves c1's three rows in place, as the total of 3 on the next line
		// shows.
		db.batchInsertData("c1", new ArrayList<>());
		assertEquals(3, db.getTotal("c1"));
		// Only s1 and s2 have status 1. s3, with status 0, counts toward the total but not toward
		// the on-job count.
		assertEquals(2, db.getOnJobTotal("c1"));
		assertEquals(1, db.getTotal("c2"));
		// s9 went away with the replaced batch. s3 is still found with status 0.
		assertNull(db.searchStaffInfo("s9"));
		assertEquals("王五", db.searchStaffInfo("s3").getName());
		assertEquals(0, db.searchStaffInfo("s3").getStatus());

		// The arguments are company, department, keyword and status, and empty strings mean no
		// filter. In d2 the helper returns 李四 before 张三, although 张三 was inserted first.
		assertEquals(Arrays.asList("李四", "张三"), names(db.searchStaffInfoList("c1", "d2", "", "")));
		assertEquals(Arrays.asList("李四", "张三"), names(db.searchStaffInfoList("c1", "", "", "1")));
		// "wang" matches 王五 through the account "wangwu". With no status filter, the status-0 row
		// is still returned.
		assertEquals(Arrays.asList("王五"), names(db.searchStaffInfoList("c1", "", "wang", "")));
		// "张" matches 张三 by name, and the status "1" filter keeps only people on the job.
		assertEquals(Arrays.asList("张三"), names(db.searchStaffInfoList("c1", "", "张", "1")));

		ArrayList<DeptMenuBean> menu = db.searchDeptMenuBeanList("c1");
		assertEquals("全部", menu.get(0).getDeptName());
		// The first menu entry is "全部", holding all 3 of c1's staff. The two others are the
		// departments d1 and d2 in use, for a size of 3.
		assertEquals(3, menu.get(0).getCnt());
		assertEquals(3, menu.size());
	}

	@Test
	public void deptsAreReplacedPerCompanyAndFoundByParent() {
		MyDeptDBHelper db = new MyDeptDBHelper(RuntimeEnvironment.getApplication());
		db.batchInsertData("c2", new ArrayList<>(Arrays.asList(dept("e1", "c2", 1, 1))));
		db.batchInsertData("c1", new ArrayList<>(Arrays.asList(dept("old", "c1", 1, 1))));
		// d2 and d3 are children of d1, with orderNum 3 and 2 respectively.
		db.batchInsertData("c1", new ArrayList<>(Arrays.asList(dept("d1", "c1", 3, 1), dept("d2", "d1", 2, 3), dept("d3", "d1", 1, 2))));
		// getTotal takes no company, so it counts c2's e1 plus c1's three departments, giving 4.
		assertEquals(4, db.getTotal());
		assertEquals(3, db.searchAll("c1").size());
		assertNull(db.searchEntity("c1", "old"));
		// Lookups are scoped by company, so d1 is not found under c2.
		assertNull(db.searchEntity("c2", "d1"));
		assertEquals(3, db.searchEntity("c1", "d1").getCnt());
		ArrayList<DeptMenuBean> children = db.searchChildDeptList("d1");
		// Children come back in ascending orderNum: d3 (2) before d2 (3).
		assertEquals("d3", children.get(0).getDeptId());
		assertEquals("d2", children.get(1).getDeptId());
		assertEquals(2, children.size());
	}

	private static java.util.List<String> names(ArrayList<StaffInfo> list) {
		java.util.List<String> names = new ArrayList<>();
		list.forEach(s -> names.add(s.getName()));
		return names;
	}
}
