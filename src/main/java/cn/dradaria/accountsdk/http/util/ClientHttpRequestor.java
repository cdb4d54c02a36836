/*
 * Wraps HttpRequestor with encryption and retries. Each public call adds the auth id to the
 * parameter map, has FormatData encrypt the map in place, and sends it. It resends while the
 * response is missing or empty. Text responses are decrypted with the same key and IV before being
 * returned, while image bytes come back as received. The auth id, key, IV and request parameters
 * are fixed at construction and shared by every call.
 */
package cn.dradaria.accountsdk.http.util;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class ClientHttpRequestor {
    private final HttpRequestor mRequestor;
    private final FormatData mFormatData;
    private final String mAuthId;
    private final String mAuthKey;
    private final String mAuthIv;
    /**
     * Read on each call only for the retry count; the same object also configures mRequestor.
     */
    private final HttpRequestorParams mParams;

    public ClientHttpRequestor(final String servicePrefix, final FormatData formatData,
                               final String authId, final String authKey) {
        // This form passes authId as the IV as well, so the IV always equals the auth id here.
        this(servicePrefix, formatData, authId, authKey, authId);
    }

    private ClientHttpRequestor(final String servicePrefix, final FormatData formatData,
                               final String authId, final String authKey, final String iv) {
        // A fresh default HttpRequestorParams is built, so constructors reaching this one run with
        // the default retry count.
        this(new HttpRequestorParams(), formatData, authId, authKey, iv);
    }

    private ClientHttpRequestor(final HttpRequestorParams requestParms, final FormatData formatData,
                                final String authId, final String authKey, final String iv) {
        mParams = requestParms;
        mRequestor = new HttpRequestor(requestParms);
        mAuthId = authId;
        mAuthKey = authKey;
        mAuthIv = iv;
        mFormatData = formatData;
    }

    public ClientHttpRequestor(final HttpRequestorParams requestParms, final String authId,
                               final String authKey, final String iv) {
        // Constructors that take no FormatData fall back to AesFormatDataImpl.
        this(requestParms, new AesFormatDataImpl(), authId, authKey, iv);
    }

    public ClientHttpRequestor(final String authId, final String authKey, final String iv) {
        this(new HttpRequestorParams(), authId, authKey, iv);
    }

    public String doPost(final String api) throws IOException {
        // With no parameter map, a new one is created downstream, so the request still carries the
        // auth id and timestamp.
        return doPost(api, null);
    }

    public String doPost(final String api, Map<String, Object> parameterMap) throws IOException {
        return  doPost(api, parameterMap, null);
    }

    public String doPost(final String api, Map<String, Object> parameterMap, final Map<String, String> headerMap)
            throws IOException {
        // A null filesMap makes process send an ordinary form post.
        return doPost(api, parameterMap, null, headerMap);
    }

    public String doGet(final String api, Map<String, Object> parameterMap, final Map<String, String> headerMap)
            throws IOException {
        // A caller's map is modified in place. After encodeParms it holds only the ciphertext and
        // the auth id, so passing it to another call makes encodeParms throw on the reserved
        // result key.
        if (parameterMap == null) {
            parameterMap = new HashMap<String, Object>();
        }
        parameterMap.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(parameterMap, mAuthKey, mAuthIv);
        HttpRequestorResult requestorResult = mRequestor.doGet(api, parameterMap, headerMap);
        // The first attempt does not count against the retry budget: with getRetryTimes() of 2, up
        // to three requests are made before null is returned.
        int allowRetryTimes = mParams.getRetryTimes();
        while (requestorResult == null || TextUtils.isEmpty(requestorResult.getResult())) {
            if (allowRetryTimes <= 0) {
                return null;
            }
            SDKLogUtils.d("retrytimes=" + allowRetryTimes);
            // Every retry resends the same encrypted map, so it keeps the timestamp taken before
            // the first attempt.
            requestorResult =mRequestor.doGet(api, parameterMap, headerMap);
            allowRetryTimes--;
        }
        // decodeOuput throws SecureClientException when the decrypted text is shorter than the
        // timestamp prefix.
        return mFormatData.decodeOuput(requestorResult.getResult(), mAuthKey, mAuthIv);
    }

    /**
     * Same flow as doGet, but no decryption step follows. An empty byte array counts as a failed
     * attempt and triggers another request.
     */
    public byte[] doGetImage(final String api, Map<String, Object> parameterMap, final Map<String, String> headerMap)
            throws IOException {
        if (parameterMap == null) {
            parameterMap = new HashMap<String, Object>();
        }
        parameterMap.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(parameterMap, mAuthKey, mAuthIv);
        int allowRetryTimes = mParams.getRetryTimes();
        byte[] imageResult = mRequestor.doGetImage(api, parameterMap, headerMap);
        while (imageResult == null || imageResult.length == 0) {
            if (allowRetryTimes <= 0) {
                return null;
            }
            SDKLogUtils.d("retrytimes=" + allowRetryTimes);
            imageResult = mRequestor.doGetImage(api, parameterMap, headerMap);
            allowRetryTimes--;
        }
        return imageResult;
    }

    public String doPost(final String api, Map<String, Object> parameterMap, Map<String, File> filesMap,
                         final Map<String, String> headerMap)
            throws IOException {
        if (parameterMap == null) {
            parameterMap = new HashMap<String, Object>();
        }
        parameterMap.put(FormatData.AUTH_TOKEN_ID, mAuthId);
        mFormatData.encodeParms(parameterMap, mAuthKey, mAuthIv);
        HttpRequestorResult requestorResult = process(api, parameterMap, filesMap, headerMap);
        int allowRetryTimes = mParams.getRetryTimes();
        while (requestorResult == null || TextUtils.isEmpty(requestorResult.getResult())) {
            if (allowRetryTimes <= 0) {
                return null;
            }
            SDKLogUtils.d("retrytimes=" + allowRetryTimes);
            requestorResult = process(api, parameterMap, filesMap, headerMap);
            allowRetryTimes--;
        }
        return mFormatData.decodeOuput(requestorResult.getResult(), mAuthKey, mAuthIv);

    }

    private HttpRequestorResult process(final String api, final Map<String, Object> parameterMap,
                                        Map<String, File> filesMap, final Map<String, String> headerMap) throws IOException {
        HttpRequestorResult requestorResult;
        // A non-empty files map selects the multipart overload; a null or empty one uses the plain
        // form post.
        if (filesMap != null && filesMap.size() > 0)
            requestorResult = mRequestor.doPost(api, parameterMap, filesMap, headerMap);
        else
            requestorResult = mRequestor.doPost(api, parameterMap, headerMap);
        return requestorResult;
    }

    /**
     * Builds the encrypted GET URL without sending anything, consuming the map the same way doGet
     * does.
     */
    public String genGetParmUrl(String function,  Map<String, Object> parameterMap)throws UnsupportedEncodingException {
        if (parameterMap == null) {
            parameterMap = new HashMap<String, Object>();
        }
        parameterMap.put(FormatData.AUTH_TOKEN_ID, getAuthId());
        getFormatData().encodeParms(parameterMap, getAuthKey(), getAuthIv());
        return getRequestor().genGetParmUrl(function, parameterMap);
    }

    String getAuthId() {
        return mAuthId;
    }

    String getAuthKey() {
        return mAuthKey;
    }

    String getAuthIv() {
        return mAuthIv;
    }

    HttpRequestor getRequestor() {
        return mRequestor;
    }

    FormatData getFormatData() {
        return mFormatData;
    }
}
