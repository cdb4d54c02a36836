/*
 * Starts HttpAsyncRequest tasks on an executor owned by this handler, but only while the device
 * reports a network connection.
 */
package cn.dradaria.accountsdk.http;

import android.content.Context;

import cn.dradaria.accountsdk.common.SDKUtils;
import cn.dradaria.accountsdk.common.TaskExecutor;

public class HttpRequestHandler {
    private final Context mContext;
    private final TaskExecutor mTaskExecutor;

    public HttpRequestHandler(Context context) {
        mContext = context;
        mTaskExecutor = new TaskExecutor(0, 5);
    }

    /**
     * Returns false without starting the request when there is no network, so its listener is
     * never called. An AsyncTask can be executed only once, so the same request must not be sent
     * twice.
     */
    public boolean sendRequest(HttpAsyncRequest<?> request) {
        if (isNetWorkAvailable()) {
            request.executeOnExecutor(mTaskExecutor, new Void[] {
                null
            });
            return true;
        }
        return false;
    }

    private boolean isNetWorkAvailable() {
        return SDKUtils.isNetWorkAvailable(mContext);
    }

    public void CancelAllRequest() {
        if (mTaskExecutor != null) {
            mTaskExecutor.release();
        }
    }
}
