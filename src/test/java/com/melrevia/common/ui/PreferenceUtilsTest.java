/*
 * Checks that PreferenceUtils stores a String and an int and reads them back. A missing String key
 * reads as an empty string, and putValue returns false for a value type it does not handle.
 */
package com.melrevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void storedValuesReadBackAndUnknownTypesAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceUtils.putValue(context, "name", "reader"));
        assertTrue(PreferenceUtils.putValue(context, "count", 3));
        assertEquals("reader", PreferenceUtils.getStringValue(context, "name"));
        assertEquals(3, PreferenceUtils.getIntValue(context, "count"));
        assertEquals("", PreferenceUtils.getStringValue(context, "missing"));
        // A plain Object is of neither stored type, so the write is refused.
        assertFalse(PreferenceUtils.putValue(context, "list", new Object()));
    }
}
