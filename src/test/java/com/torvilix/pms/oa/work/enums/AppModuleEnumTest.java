/*
 * Checks that AppModuleEnum.getEnum matches constant names regardless of case, finding nothing for
 * kpi_daily_interview.
 */
package com.torvilix.pms.oa.work.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppModuleEnumTest {

    @Test
    public void getEnumMatchesTheNameIgnoringCaseNotTheCode() {
        assertEquals(AppModuleEnum.kb_cloud_disk, AppModuleEnum.getEnum("KB_Cloud_Disk"));
        assertEquals(AppModuleEnum.dailyInterViewLayer, AppModuleEnum.getEnum("dailyinterviewlayer"));
        assertNull(AppModuleEnum.getEnum("kpi_daily_interview"));
        // A null argument yields null rather than an exception.
        assertNull(AppModuleEnum.getEnum(null));
    }
}
