/*
 * Checks that AccountInfo.getInfo reads from the JSON object passed to setmResUserObject. A number
 * comes back as its text (42 as "42"), and an absent key gives null.
 */
package cn.dradaria.accountsdk.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Test
    public void getInfoReadsTheRawUserJson() throws Exception {
        AccountInfo info = new AccountInfo();
        info.setmResUserObject(new JSONObject("{\"display_name\":\"Ann\",\"uid\":42}"));

        assertEquals("Ann", info.getInfo("display_name"));
        assertEquals("42", info.getInfo("uid"));
        assertNull(info.getInfo("email"));
    }
}
