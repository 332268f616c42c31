/*
 * Writes login data through one MySharedPreferences instance and reads it back through a second
 * instance on the same application. The data covers tokens, member, company, staff and per-company
 * module names. Reading through a new instance shows the values are stored, not only held in the
 * first object. The test then clears each part and expects the derived getters to fall back to
 * false, null or an empty string. These are the login flag, member id, company host and user id.
 */
package org.mitatix.utils.tools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferencesTest {

    @Test
    public void loginDataRoundTrip() throws Exception {
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setQytToken("t1");
        prefs.setMemberInfo(new JSONObject("{\"memberId\":\"m1\",\"mobile\":\"13812345678\"}"));
        // The member is read back, edited and stored with putMemberInfo. The later check on the
        // mobile expects fields not edited here to survive that round trip.
        MemberInfo member = prefs.getMemberInfo();
        member.setNickName("nick");
        prefs.putMemberInfo(member);
        CompanyInfo company = new CompanyInfo();
        company.setCompanyId("c1");
        company.setGatewayHost("http://server.example:9002/c1");
        prefs.putCompanyInfo(company);
        prefs.setStaffInfo(new JSONObject("{\"userId\":\"u1\",\"name\":\"张三\"}"));
        StaffInfo staff = prefs.getStaffInfo();
        staff.setPhoto("p.png");
        prefs.putStaffInfoJo(staff);
        Map<String, String> modules = new HashMap<>();
        modules.put("kb_cloud_disk", "云盘");
        prefs.putAppModule("c1", modules);

        // A fresh instance on the same Application context must see everything written above.
        MySharedPreferences again = new MySharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(again.getIsLogin());
        assertEquals("m1", again.getQytMemberId());
        assertEquals("nick", again.getMemberInfo().getNickName());
        assertEquals("13812345678", again.getMemberInfo().getMobile());
        assertEquals("c1", again.getLocalCompanyId());
        assertEquals("http://server.example:9002/c1", again.getCompanyHost());
        assertEquals("u1", again.getPmsUserId());
        assertEquals("p.png", again.getStaffInfo().getPhoto());
        assertEquals(modules, again.getAppModule("c1"));
        // A company with nothing stored is expected to give an empty map, not null.
        assertTrue(again.getAppModule("c2").isEmpty());

        again.setQytToken("");
        again.clearMemberInfo();
        again.clearCompanyInfo();
        // Passing null is how this test clears the staff info. Afterwards getStaffInfo must give
        // null and the user id must be empty.
        again.setStaffInfo(null);
        assertFalse(again.getIsLogin());
        assertNull(again.getMemberInfo());
        assertEquals("", again.getQytMemberId());
        assertEquals("", again.getCompanyHost());
        assertNull(again.getStaffInfo());
        assertEquals("", again.getPmsUserId());
    }
}
