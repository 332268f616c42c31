/*
 * Checks code lookups on two code enums: a known code yields its description, while an unknown
 * code or null yields null. toList keeps codes in order, so its entry at index 2 has code "2".
 */
package com.torvilix.pms.oa.crm.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CrmCodeEnumTest {

	@Test
	public void getEnumByCodeFindsTheCodeOrNull() {
		assertEquals("微信", VisitModeEnum.getEnumByCode("1").getDesc());
		assertEquals("女", StakeholderGenderEnum.getEnumByCode("1").getDesc());
		assertNull(VisitModeEnum.getEnumByCode("3"));
		assertNull(StakeholderGenderEnum.getEnumByCode(null));
		assertEquals("2", VisitModeEnum.toList().get(2).get("code"));
	}
}
