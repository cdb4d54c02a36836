/*
 * Checks CommonResponse.parse on reply bodies and the lookup in NetErrorCode.getErrMsg. The body's
 * code becomes the error code, the body's own message wins over the code's text, and fields under
 * response are read through get.
 */
package cn.dradaria.accountsdk.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.dradaria.accountsdk.http.util.NetErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonResponseTest {

    @Test
    public void parseReadsCodeAndResponseAndFallsBackToTheCodesText() {
        CommonResponse response = CommonResponse.parse("{\"code\":2001,\"response\":{\"uid\":42}}");

        assertEquals(NetErrorCode.PASSWORD_ERROR, response.getErrorCode());
        assertEquals("错误的密码", response.getErrorMessage());
        // get returns the JSON value as stored, so uid comes back as the Integer 42.
        assertEquals(42, response.get("uid"));
        assertNull(response.get("token_id"));
    }

    @Test
    public void theRepliesOwnMessageWins() {
        assertEquals("locked", CommonResponse.parse("{\"code\":2001,\"message\":\"locked\"}").getErrorMessage());
    }

    @Test
    public void emptyBrokenAndCodelessBodies() {
        // Empty and unparsable bodies get different error codes. Valid JSON with no code yields no
        // object at all.
        assertEquals(NetErrorCode.ERR_NETWORK_UNAVAILABLE, CommonResponse.parse("").getErrorCode());
        assertEquals(NetErrorCode.ERR_DATA_FORMAT_INCORRECT, CommonResponse.parse("{code:").getErrorCode());
        assertNull(CommonResponse.parse("{\"message\":\"no code\"}"));
    }

    @Test
    public void getErrMsgKnowsNamedAndNumberedCodesAndHasADefault() {
        assertEquals("错误的密码", NetErrorCode.getErrMsg(NetErrorCode.PASSWORD_ERROR));
        assertEquals("该用户已经绑定过第三方账号，无法进行多次绑定", NetErrorCode.getErrMsg(2129));
        // 2002 has no entry, so the default text is returned.
        assertEquals("未知错误", NetErrorCode.getErrMsg(2002));
    }
}
