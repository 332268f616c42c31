package com.mitatix.sys.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 键名即属性名，嵌套对象与日期随之转换；消息ID取自键 id；转换不了时为 null */
@RunWith(RobolectricTestRunner.class)
public class JSONAnalysisTest {

	@Test
	public void nestedBeanAndMessageKeys() throws Exception {
		MemberCompanyInfo info = JSONAnalysis.analysisMemberCompanyInfo(new JSONObject(
				"{\"companyId\":\"c1\",\"state\":\"1\",\"platCompany\":{\"companyName\":\"星河科技\",\"webHost\":\"http://h\"}}"));
		assertEquals(1, info.getState());
		assertEquals("星河科技", info.getPlatCompany().getCompanyName());
		assertEquals("http://h", info.getPlatCompany().getWebHost());

		ImMessageInfo msg = JSONAnalysis.analysisImMessageInfo(new JSONObject(
				"{\"id\":\"m9\",\"msgFrom\":\"u1\",\"fromName\":\"李四\",\"createTime\":\"2024-03-05 09:30:00\"}"));
		assertEquals("m9", msg.getMsgId());
		assertEquals("李四", msg.getFromName());
		assertEquals("2024-03-05 09:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(msg.getCreateTime()));

		assertNull(JSONAnalysis.analysisMemberCompanyInfo(new JSONObject("{\"state\":\"待审\"}")));
	}
}
