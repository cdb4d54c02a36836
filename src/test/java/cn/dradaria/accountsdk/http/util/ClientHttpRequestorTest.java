/*
 * Runs ClientHttpRequestor against AccountServerStandIn, which decrypts the sealed parameters with
 * the same id, key and IV. It echoes them, plus each uploaded file's size, inside response. A
 * value that comes back equal has therefore survived encryption and both encodings. Each test
 * starts a fresh server and afterwards puts back the process-wide proxy, environment, device map
 * and ROM override.
 */
package cn.dradaria.accountsdk.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import accountserver.AccountServerStandIn;
import cn.dradaria.accountsdk.http.HeaderConstants;
import cn.dradaria.accountsdk.http.HttpApiConstants;
import cn.dradaria.accountsdk.http.model.CommonResponse;

import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ClientHttpRequestorTest {
    private static final String AUTH_ID = "sdk-client";
    private static final String AUTH_KEY = "account-key";
    /**
     * Both key and IV are under 16 characters. The server pads them with '0' to 16, so replies
     * only decrypt if the client derives the same padded values.
     */
    private static final String IV = "account-iv";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AccountServerStandIn mServer;
    private final ClientHttpRequestor mRequestor = new ClientHttpRequestor(AUTH_ID, AUTH_KEY, IV);

    @Before
    public void startServer() throws Exception {
        mServer = new AccountServerStandIn(AUTH_ID, AUTH_KEY, IV);
        // Must run before any request: it routes this JVM's HTTPS, including the requestor's real
        // hosts, to the loopback server.
        mServer.pointJvmHere();
    }

    @After
    public void stopServer() throws Exception {
        mServer.stop();
        HttpApis.setServerEnv(2);
        HttpApis.DEVICE_INFO_MAP.clear();
        HeaderConstants.setRomVersion(null);
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        return params;
    }

    @Test
    public void doPostSealsParametersAndSendsDeviceHeaders() throws Exception {
        HttpApis.DEVICE_INFO_MAP.put("apk_version", "3.2.1");
        HeaderConstants.setRomVersion("rom_15");
        Map<String, Object> params = params(HttpApiConstants.PARAM_USERNAME, "alice");
        // Space, plus, slash and equals each have a special meaning in form encoding or Base64.
        // Getting them back unchanged shows they were escaped correctly.
        params.put(HttpApiConstants.PARAM_PASSWORD, "p@ss w+rd/=");

        // The server's sealed reply puts eight time digits ahead of the JSON. Since parse still
        // reads code 0, doPost must return the JSON without them.
        CommonResponse response = CommonResponse.parse(mRequestor.doPost(HttpApiConstants.URL_LOGIN, params));

        assertEquals(0, response.getErrorCode());
        assertEquals("alice", response.get(HttpApiConstants.PARAM_USERNAME));
        assertEquals("p@ss w+rd/=", response.get(HttpApiConstants.PARAM_PASSWORD));
        Headers headers = mServer.lastHeaders();
        assertEquals("3.2.1", headers.getFirst(HeaderConstants.HEADER_APKVER));
        assertEquals("rom_15", headers.getFirst(HeaderConstants.HEADER_ROMVER));
        // The model header carries Build.DEVICE and the SDK header a fixed version.
        assertEquals(Build.DEVICE, headers.getFirst(HeaderConstants.HEADER_MODEL));
        assertEquals("1.0.7", headers.getFirst(HeaderConstants.HEADER_SDKVER));
    }

    @Test
    public void doGetSendsParametersInTheQuery() throws Exception {
        // The plus sign and space in the mobile number must survive query encoding.
        String reply = mRequestor.doGet(HttpApiConstants.URL_CHECK_ACCOUNT_EXIST,
                params(HttpApiConstants.PARAM_MOBILE, "+86 138"), null);

        assertEquals("+86 138", CommonResponse.parse(reply).get(HttpApiConstants.PARAM_MOBILE));
    }

    @Test
    public void doGetImageReturnsTheCaptchaPng() throws Exception {
        // Width and height reach the server only inside the sealed parameters. The PNG it draws
        // from them shows both arrived.
        Map<String, Object> params = params(HttpApiConstants.PARAM_WIDTH, 120);
        params.put(HttpApiConstants.PARAM_HEIGHT, 40);

        byte[] png = mRequestor.doGetImage(HttpApiConstants.URL_FETCH_IMAGE_CODE, params, null);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(120, image.getWidth());
        assertEquals(40, image.getHeight());
    }

    @Test
    public void doPostUploadsEveryFileWhole() throws Exception {
        File avatar = mFolder.newFile("avatar.png");
        // Zero-filled files of two sizes. The server counts each file part's bytes, so matching
        // counts show each file was sent whole.
        Files.write(avatar.toPath(), new byte[150000]);
        File cover = mFolder.newFile("cover.png");
        Files.write(cover.toPath(), new byte[3000]);
        Map<String, File> files = new HashMap<String, File>();
        files.put("avatar", avatar);
        files.put("cover", cover);

        String reply = mRequestor.doPost(HttpApiConstants.URL_CHANGE_USER_AVATAR,
                params(HttpApiConstants.PARAM_UID, 42), files, null);

        CommonResponse response = CommonResponse.parse(reply);
        // Form fields come back as text, so the integer uid echoes as "42", while file sizes come
        // back as numbers.
        assertEquals("42", response.get(HttpApiConstants.PARAM_UID));
        assertEquals(150000, response.get("avatar"));
        assertEquals(3000, response.get("cover"));

        // With params null, the missing file alone must make doPost throw EXCEPTION_ERROR_FILE.
        files.put("avatar", new File(mFolder.getRoot(), "missing.png"));
        SecureClientException missing = assertThrows(SecureClientException.class,
                () -> mRequestor.doPost(HttpApiConstants.URL_CHANGE_USER_AVATAR, null, files, null));
        assertEquals(SecureClientException.EXCEPTION_ERROR_FILE, missing.getErrorCode());
    }

    @Test
    public void genGetParmUrlPicksTheHostOfTheServerEnvironmentWithoutARequest() throws Exception {
        // Four entries for three environments: 3 is expected to fall back to the release host,
        // like 2.
        String[] hosts = {HttpApiConstants.HOST_URL_DEV, HttpApiConstants.HOST_URL_TEST,
                HttpApiConstants.HOST_URL_RELEASE, HttpApiConstants.HOST_URL_RELEASE};
        for (int env = 0; env < hosts.length; env++) {
            HttpApis.setServerEnv(env);
            String url = mRequestor.genGetParmUrl(HttpApiConstants.URL_APP_WEB_SYNLOGIN,
                    params(HttpApiConstants.PARAM_UID, 42));

            assertTrue(url, url.startsWith(hosts[env] + HttpApiConstants.URL_APP_WEB_SYNLOGIN + "?"));
            // Parameters travel only inside format_data_result, never in clear, next to the auth
            // id.
            assertTrue(url, url.contains("format_data_result=") && url.contains("auth_token_id=" + AUTH_ID));
            assertTrue(url, !url.contains("uid="));
        }
        // Building the URL sends nothing to the server.
        assertEquals(0, mServer.requestCount());
    }

    @Test
    public void aReplyThatCannotBeReadIsRetriedThenGivesNull() throws Exception {
        // The server does not know this auth id and answers with an empty body, which the
        // requestor cannot read. The requestor is expected to try three times and then return
        // null.
        ClientHttpRequestor unknown = new ClientHttpRequestor(new HttpRequestorParams(10, 10, 2),
                "unknown-client", AUTH_KEY, IV);

        assertNull(unknown.doPost(HttpApiConstants.URL_LOGIN, params(HttpApiConstants.PARAM_USERNAME, "alice")));
        assertEquals(3, mServer.requestCount());
    }

    @Test
    public void formatDataRefusesReservedParametersAndForeignCipherText() {
        AesFormatDataImpl formatData = new AesFormatDataImpl();

        // Reserved parameter names such as FORMAT_DATA_TIMESTAMP are refused with
        // EXCEPTION_FORBIDDEN_TOKEN.
        SecureClientException reserved = assertThrows(SecureClientException.class,
                () -> formatData.encodeParms(params(FormatData.FORMAT_DATA_TIMESTAMP, 1), AUTH_KEY, IV));
        assertEquals(SecureClientException.EXCEPTION_FORBIDDEN_TOKEN, reserved.getErrorCode());

        // Text that is not valid cipher text is refused with EXCEPTION_ERROR_ENCODE rather than
        // returned.
        SecureClientException foreign = assertThrows(SecureClientException.class,
                () -> formatData.decodeOuput("not the cipher text", AUTH_KEY, IV));
        assertEquals(SecureClientException.EXCEPTION_ERROR_ENCODE, foreign.getErrorCode());
    }
}
