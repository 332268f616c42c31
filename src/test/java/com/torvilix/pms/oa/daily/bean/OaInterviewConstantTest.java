/*
 * Checks the interview code tables. getEnumDesc maps a known code to its description and gives an
 * empty string for an unknown code, for the text "null" and for a real null. The state table's
 * toList holds three entries, starting at code "0".
 */
package com.torvilix.pms.oa.daily.bean;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OaInterviewConstantTest {

	@Test
	public void getEnumDescMapsCodesAndBlanksUnknown() {
		assertEquals("电话面试", OaInterviewConstant.interviewModeEnum.getEnumDesc("1"));
		assertEquals("人员未履约", OaInterviewConstant.interviewIsPassEnum.getEnumDesc("4"));
		assertEquals("是", OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc("1"));
		// callers pass String.valueOf(null) for an unset state
		assertEquals("", OaInterviewConstant.interViewStateEnum.getEnumDesc("null"));
		assertEquals("", OaInterviewConstant.interviewIsPassEnum.getEnumDesc(null));
	}

	@Test
	public void toListCodesLeadBackToTheirDesc() {
		List<Map<String, String>> list = OaInterviewConstant.interViewStateEnum.toList();
		assertEquals(3, list.size());
		assertEquals("0", list.get(0).get("code"));
		// Round trip: every code listed maps back to the description listed beside it.
		for (Map<String, String> m : list) {
			assertEquals(m.get("desc"), OaInterviewConstant.interViewStateEnum.getEnumDesc(m.get("code")));
		}
	}
}
