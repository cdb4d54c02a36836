/*
 * Shows the whole sign-in path. AccountServerStandIn takes the JVM's HTTPS, and HttpRequestHandler
 * runs processRequest on a worker thread, where ClientHttpRequestor posts the username and
 * password. The parsed reply reaches the listener on the main looper, which prints it. The test
 * thread only waits and idles the looper so that listener call can run.
 */
package cn.dradaria.accountsdk.http.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import accountserver.AccountServerStandIn;
import cn.dradaria.accountsdk.http.HttpApiConstants;
import cn.dradaria.accountsdk.http.HttpAsyncRequest;
import cn.dradaria.accountsdk.http.HttpRequestHandler;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in against the account server stand-in: mvn -B test -Dtest=LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    private static final String AUTH_ID = "example-app";
    private static final String AUTH_KEY = "example-key";
    private static final String IV = "example-iv";

    /**
     * Volatile because the listener sets it and the waiting loop reads it.
     */
    private volatile CommonResponse mReply;

    @Test
    public void run() throws Exception {
        AccountServerStandIn server = new AccountServerStandIn(AUTH_ID, AUTH_KEY, IV);
        server.pointJvmHere();
        HttpRequestHandler handler = new HttpRequestHandler(RuntimeEnvironment.getApplication());
        handler.sendRequest(new HttpAsyncRequest<CommonResponse>(new NetResponseListener<CommonResponse>() {
            @Override
            public void onResult(CommonResponse result) {
                System.out.println("listener got " + result + ", username "
                        + result.get(HttpApiConstants.PARAM_USERNAME));
                mReply = result;
            }
        }) {
            @Override
            public CommonResponse processRequest() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(HttpApiConstants.PARAM_USERNAME, "alice");
                params.put(HttpApiConstants.PARAM_PASSWORD, "secret");
                try {
                    // The requestor's id, key and IV must match the server's, or the server
                    // returns an empty body.
                    return CommonResponse.parse(new ClientHttpRequestor(AUTH_ID, AUTH_KEY, IV)
                            .doPost(HttpApiConstants.URL_LOGIN, params));
                } catch (IOException e) {
                    // processRequest cannot throw the checked IOException, so a failed call
                    // becomes parse(null).
                    return CommonResponse.parse(null);
                }
            }
        });
        // Runs up to 500 rounds of 20 ms, about 10 s. Nothing is asserted afterwards; the example
        // only prints.
        for (int i = 0; i < 500 && mReply == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // stop clears the proxy properties but leaves in place the default SSL socket factory that
        // pointJvmHere installed.
        server.stop();
    }
}
