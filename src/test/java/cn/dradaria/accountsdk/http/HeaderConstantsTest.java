/*
 * Checks the ROM version value. A value that was set wins; otherwise it is built from "unknown_"
 * and Build.VERSION.RELEASE.
 */
package cn.dradaria.accountsdk.http;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderConstantsTest {

    /**
     * Clears the static override so later tests see the built value again.
     */
    @After
    public void forget() {
        HeaderConstants.setRomVersion(null);
    }

    @Test
    public void romVersionIsBuiltUnlessSet() {
        String built = "unknown_" + Build.VERSION.RELEASE;
        assertEquals(built, HeaderConstants.getRomVersion());

        HeaderConstants.setRomVersion("NX_15");
        assertEquals("NX_15", HeaderConstants.getRomVersion());

        // An empty string counts as unset.
        HeaderConstants.setRomVersion("");
        assertEquals(built, HeaderConstants.getRomVersion());
    }
}
