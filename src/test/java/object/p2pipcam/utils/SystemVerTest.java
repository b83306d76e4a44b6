/*
 * Tests SystemVer's firmware checks, which read the second dot-separated field of "a.FAMILY.c.d".
 * The expected results are fixed for each family group and for versions with too few fields. A
 * non-numeric family must throw NumberFormatException.
 */
package object.p2pipcam.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feature checks from the firmware version "a.FAMILY.c.d". */
@RunWith(RobolectricTestRunner.class)
public class SystemVerTest {

    @Test
    public void familyGroupsAndMalformedVersions() {
        // Families 65, 57, 3 and 70 are expected to map to groups 1 to 4. A version with three
        // fields gives 0.
        assertEquals(1, SystemVer.getIsFunction("d", "48.65.1.2"));
        assertEquals(2, SystemVer.getIsFunction("d", "48.57.1.2"));
        assertEquals(3, SystemVer.getIsFunction("d", "48.3.1.2"));
        assertEquals(4, SystemVer.getIsFunction("d", "48.70.1.2"));
        assertEquals(0, SystemVer.getIsFunction("d", "48.65.1"));
        // Versions with a single field are expected to give false rather than throw.
        assertFalse(SystemVer.supportPreset("d", "0"));
        assertFalse(SystemVer.isMP3Ver("d", "58"));
    }

    @Test
    public void featureChecksPickTheirFamilies() {
        assertTrue(SystemVer.supportSensorCgi("d", "1.6.0.0"));
        assertFalse(SystemVer.supportSensorCgi("d", "1.7.0.0"));
        assertTrue(SystemVer.isAlarmCamera("d", "1.61.0.0"));
        // Family 61 counts as an alarm camera, yet supportAlarm is false for it; family 66 is
        // true.
        assertFalse(SystemVer.supportAlarm("d", "1.61.0.0"));
        assertTrue(SystemVer.supportAlarm("d", "1.66.0.0"));
        // The outdoor check depends on the third field: 128 is true, 41 false.
        assertTrue(SystemVer.getOutDoorFunction("d", "1.2.128.0"));
        assertFalse(SystemVer.getOutDoorFunction("d", "1.2.41.0"));
        assertTrue(SystemVer.isBaByVer("d", "1.59.0.0") && SystemVer.isDoorBellVer("d", "1.61.0.0"));
        assertTrue(SystemVer.supportVR93("d", "1.93.0.0") && !SystemVer.supportVR60("d", "1.93.0.0"));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericFamilyThrows() {
        SystemVer.supportSensorCgi("d", "1.x.0.0");
    }
}
