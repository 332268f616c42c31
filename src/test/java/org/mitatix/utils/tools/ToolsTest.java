/*
 * Pins the fallback values of the Tools conversions and the results of RegExpValidatorUtils and
 * MaskUtil for fixed sample inputs.
 */
package org.mitatix.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void conversionsFallBack() {
        assertEquals("", Tools.convertObject(null));
        // A number with trailing text is expected to give 0 rather than 8 or an exception.
        assertEquals(0, Tools.convertStringToInt("8h"));
        // null gives -1 while "0" gives 0, so callers can tell a missing value from a zero.
        assertEquals(-1L, Tools.convertStringToLong(null));
        assertEquals(0L, Tools.convertStringToLong("0"));
    }

    @Test
    public void validatorsAndMasks() {
        assertTrue(RegExpValidatorUtils.IsMobile("13812345678"));
        // Differs from the accepted number only in its second digit, 2 instead of 3, which the
        // check must reject.
        assertFalse(RegExpValidatorUtils.IsMobile("12812345678"));
        assertTrue(RegExpValidatorUtils.isEmail("a.b@qq.com"));
        assertFalse(RegExpValidatorUtils.isEmail("a@qq"));
        // Letters mixed with digits pass, letters alone fail, and a space inside fails.
        assertTrue(RegExpValidatorUtils.isPassword("Abc123"));
        assertFalse(RegExpValidatorUtils.isPassword("abcdef"));
        assertFalse(RegExpValidatorUtils.isPassword("abc 123"));
        assertEquals("138****5678", MaskUtil.displayMobile("13812345678"));
        assertEquals("a***@qq.com", MaskUtil.displayEmail("ab@qq.com"));
        assertEquals("张**", MaskUtil.displayName("张三丰"));
    }
}
