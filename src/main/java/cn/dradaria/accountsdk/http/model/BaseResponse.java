/*
 * Base of the response types: an error code plus an optional message, with constructors and
 * setters open only to this package.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.http.util.NetErrorCode;

public class BaseResponse {
    private int mErrorCode;
    private String mMessage;

    /**
     * Leaves the code at 0 and the message at null until a setter runs.
     */
    BaseResponse() {

    }

    public int getErrorCode() {
        return mErrorCode;
    }

    void setErrorMsg(final String errorMsg) {
        mMessage = errorMsg;
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    BaseResponse(final int errorCode) {
        mErrorCode = errorCode;
        mMessage = "";
    }

    BaseResponse(final int errorCode, final String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    /**
     * An empty or null message falls back to the text NetErrorCode gives for the code.
     */
    public String getErrorMessage() {
        return TextUtils.isEmpty(mMessage) ? NetErrorCode.getErrMsg(mErrorCode) : mMessage;
    }

    @Override
    public String toString() {
        // The bracketed part is left out when the message is empty, e.g. code -1 with no message
        // prints errorCode:-1.
        return "errorCode:" + mErrorCode
                + (TextUtils.isEmpty(mMessage) ? "" : " [" + mMessage + "]");
    }
}
