/*
 * Builds request URLs against a host chosen by server environment and sends GET, form POST and
 * multipart file POST requests over HttpURLConnection. Each request method resolves the path with
 * genUrlWithHost and encodes parameters with genParmsString. It then configures a connection
 * through openConnection, using the timeouts from HttpRequestorParams. Finally it passes the
 * connection to fetchResult or fetchImageResult, which read the response and disconnect. The POST
 * methods also add device headers through addHeadMap; its device id and ROM version lookups are
 * cached in static fields shared by all instances. mCharset drives parameter encoding and the
 * default Accept-Charset header.
 */
package cn.dradaria.accountsdk.http.util;

import android.os.Build;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HeaderConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * a util class for sending http request, support upload files.
 */
class HttpRequestor {

    /**
     * default charset of uri parms, request and response
     *
     */
    private String mCharset = "utf-8";

    /**
     * the error code of http fetch result
     *
     */
    private static final int ERROR_CODE = 600;

    /**
     * attributes of connections
     *
     */
    private HttpRequestorParams mRequestParms;

    /**
     * construct with connection attributes, default ones if null
     *
     */
    public HttpRequestor(HttpRequestorParams requestParms) {
        // A null argument falls back to default parameters, so mRequestParms is never null and
        // openConnection can read timeouts without checks; with defaults both timeouts are 10000
        // ms.
        if (requestParms == null) {
            this.mRequestParms = new HttpRequestorParams();
        } else {
            this.mRequestParms = requestParms;
        }
    }

    /**
     * request by get without header
     *
     * @param url
     * @param parmsMap
     * @return
     * @throws IOException
     */
    public HttpRequestorResult doGet(String url, Map<String, Object> parmsMap)
            throws IOException {
        // Delegates with a null header map, so only the Accept-Charset and Connection headers set
        // in openConnection are sent.
        return doGet(url, parmsMap, null);
    }

    /**
     * request by get with header params
     *
     * @param url
     * @param parmsMap
     * @param headerMap
     * @return
     * @throws IOException
     */
    public HttpRequestorResult doGet(String url, Map<String, Object> parmsMap,
                                     Map<String, String> headerMap) throws IOException {
        // genUrlWithHost reads the first character of the path, so the path must be non-empty.
        url = genUrlWithHost(url);
        // Values are URL-encoded with mCharset; a null or empty map yields "", in which case no
        // '?' is appended and the URL stays bare.
        String parameterStr = genParmsString(true, parmsMap);
        if (parameterStr.length() > 0) {
            url = url + '?' + parameterStr;
        }
        SDKLogUtils.d("http[url]:" + url);

        // Returns the response code and text body; fetchResult disconnects the connection once it
        // has the response code.
        HttpURLConnection httpURLConnection = openConnection(url, headerMap);
        httpURLConnection.setRequestMethod("GET");
        return fetchResult(httpURLConnection);
    }

    /**
     * request by get to fetch image
     *
     * @param url
     * @param parmsMap
     * @param headerMap
     * @return
     * @throws IOException
     */
    public byte[] doGetImage(String url, Map<String, Object> parmsMap,
                             Map<String, String> headerMap) throws IOException {
        // Builds the URL the same way as doGet; only the response handling differs, returning the
        // raw body bytes instead of text.
        url = genUrlWithHost(url);
        String parameterStr = genParmsString(true, parmsMap);
        if (parameterStr.length() > 0) {
            url = url + '?' + parameterStr;
        }
        SDKLogUtils.d("http[getimage-url]:" + url);

        HttpURLConnection httpURLConnection = openConnection(url, headerMap);
        httpURLConnection.setRequestMethod("GET");
        return fetchImageResult(httpURLConnection);
    }

    /**
     * Builds the full GET URL exactly as doGet does without opening a connection; the query is
     * encoded, so a value "a b" appears as "a+b".
     */
    public String genGetParmUrl(String url, Map<String, Object> parmsMap) throws UnsupportedEncodingException {
        url = genUrlWithHost(url);
        String parameterStr = genParmsString(true, parmsMap);
        if (parameterStr.length() > 0) {
            url = url + '?' + parameterStr;
        }
        SDKLogUtils.d("http[get-url]:" + url);
        return url;
    }

    /**
     * request by post without header
     *
     * @param url
     * @param parmsMap
     * @return
     * @throws IOException
     */
    public HttpRequestorResult doPost(String url, Map<String, Object> parmsMap)
            throws IOException {
        return doPost(url, parmsMap, null);
    }

    /**
     * request by post with header params
     *
     * @param url
     * @param parmsMap
     * @param headerMap
     * @return
     * @throws IOException
     */
    public HttpRequestorResult doPost(String url, Map<String, Object> parmsMap,
                                      Map<String, String> headerMap) throws IOException {
        // Unlike GET, the encoded parameter string travels in the request body rather than in the
        // URL.
        url = genUrlWithHost(url);
        SDKLogUtils.d("http[url]:" + url);
        String parameterStr = genParmsString(true, parmsMap);
        // A null header map is replaced with a new one, while a caller-supplied map is modified in
        // place by the puts below.
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }

        // The length is the character count of the encoded string, so "a=1&b=x" gives "7".
        headerMap.put("Content-Length", String.valueOf(parameterStr.length()));

        // addHeadMap adds the device headers to the same map and returns it.
        headerMap = addHeadMap(headerMap);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            SDKLogUtils.d("headerMap", "key = " + entry.getKey() + " and value = " + entry.getValue());
        }

        HttpURLConnection httpURLConnection = openConnection(url, headerMap);
        // setDoOutput must be true before getOutputStream is called, otherwise HttpURLConnection
        // refuses to hand out an output stream.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");

        OutputStream outputStream = null;
        try {

            outputStream = httpURLConnection.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    outputStream);
            outputStreamWriter.write(parameterStr);
            outputStreamWriter.flush();

        } catch (IOException e) {
            // A write failure prints the trace and returns null instead of a result, so callers
            // must handle null; the finally block still closes the stream.
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

        // The response is read only after the body stream is closed; fetchResult then disconnects.
        return fetchResult(httpURLConnection);
    }

    private static final String BOUNDARY = "----BOUNDARY";
    private static final String POST_NEW_LINE = "\r\n";
    private static final String POST_BODY_APPEND = "--";

    /**
     * request by post with upload files
     *
     * @param url
     * @param parmsMap
     * @param filesMap
     * @param headerMap
     * @return
     * @throws IOException
     */
    public HttpRequestorResult doPost(String url, Map<String, Object> parmsMap,
                                      Map<String, File> filesMap, Map<String, String> headerMap)
            throws IOException {
        // At least one file is required; plain forms go through the doPost overload without a
        // files map.
        if (filesMap == null || filesMap.size() == 0) {
            throw new IllegalArgumentException(
                    " The filesMap need at least one file!");
        }

        url = genUrlWithHost(url);

        SDKLogUtils.d("http[url]:" + url);
        // Only a newly created map receives the Accept-Charset entry; a caller map without that
        // entry falls back to mCharset below.
        if (null == headerMap) {
            headerMap = new HashMap<String, String>();
            headerMap.put("Accept-Charset", mCharset);
        }
        // encodeType turns the part headers and text values into bytes; file contents are copied
        // byte for byte without conversion.
        String encodeType = headerMap.get("Accept-Charset");
        if (encodeType == null) {
            encodeType = mCharset;
        }

        // The boundary is "----BOUNDARY" plus 32 random hex characters, which makes a clash with
        // file data unlikely; each delimiter line is "--" followed by this boundary.
        String boundary = BOUNDARY + genUniqueId();
        headerMap.put("Content-Type", "multipart/form-data; boundary="
                + boundary);

        headerMap = addHeadMap(headerMap);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            SDKLogUtils.d("headerMap",  "key = " + entry.getKey() + " and value = " + entry.getValue());
        }
        HttpURLConnection httpURLConnection = openConnection(url, headerMap);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");
        // Chunked streaming with 1 MiB chunks sends the body as it is written, with no
        // Content-Length and without buffering whole files in memory.
        httpURLConnection.setChunkedStreamingMode(1024 * 1024);

        OutputStream outputStream = null;
        try {

            outputStream = httpURLConnection.getOutputStream();

            if (null != parmsMap && parmsMap.size() > 0) {
                // Text parts follow a leading CRLF; each one is a delimiter line, a
                // Content-Disposition header naming the field, a blank line, then the value's
                // toString and CRLF, so {"id"=7} yields "--<boundary>", the header, an empty line
                // and "7".
                StringBuffer parmsStr = new StringBuffer(POST_NEW_LINE);
                for (Map.Entry<String, Object> entry : parmsMap.entrySet()) {
                    parmsStr.append(POST_BODY_APPEND).append(boundary)
                            .append(POST_NEW_LINE)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append('"')
                            .append(POST_NEW_LINE).append(POST_NEW_LINE)
                            .append(entry.getValue()).append(POST_NEW_LINE);
                }
                outputStream.write(parmsStr.toString().getBytes(encodeType));
            }

            if (null != filesMap && filesMap.size() > 0) {
                for (Map.Entry<String, File> entry : filesMap.entrySet()) {
                    File file = entry.getValue();
                    // A missing path or a directory aborts the upload with a SecureClientException
                    // carrying the absolute path, after any earlier parts have already been
                    // written.
                    if (!file.exists() || !file.isFile()) {
                        throw new SecureClientException(
                                SecureClientException.EXCEPTION_ERROR_FILE,
                                file.getAbsolutePath() + "并不是一个合法的文件");
                    }

                    StringBuffer parmsStr = new StringBuffer();
                    // The part header carries the field name, the absolute path as filename and a
                    // generic octet-stream type, then the blank line that separates headers from
                    // content.
                    parmsStr.append(POST_BODY_APPEND).append(boundary)
                            .append(POST_NEW_LINE)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append("\"; filename=\"")
                            .append(file.getAbsolutePath()).append('"')
                            .append(POST_NEW_LINE)
                            .append("Content-Type:application/octet-stream")
                            .append(POST_NEW_LINE).append(POST_NEW_LINE);
                    outputStream.write(parmsStr.toString().getBytes(encodeType));

                    FileInputStream fin = null;
                    DataInputStream din = null;
                    try {
                        fin = new FileInputStream(file);
                        din = new DataInputStream(fin);
                        // Files are copied in 100 KB reads, writing only byteSize bytes each time
                        // so the last partial buffer adds no stray bytes.
                        byte[] bufRead = new byte[1024 * 100];
                        int byteSize = 0;
                        while ((byteSize = din.read(bufRead)) != -1) {
                            outputStream.write(bufRead, 0, byteSize);
                        }
                    } catch (IOException e) {
                        // The read error is rethrown after the finally closes both file streams,
                        // and the outer catch turns it into a null return.
                        throw e;
                    } finally {
                        if (null != fin) {
                            fin.close();
                        }
                        if (null != din) {
                            din.close();
                        }
                    }
                    // The CRLF ends the file's content, so the next delimiter starts a new part.
                    outputStream.write(POST_NEW_LINE.getBytes(encodeType));
                }
            }

            // The closing delimiter is "--boundary--" CRLF, after the CRLF of the last file part.
            StringBuffer parmsStr = new StringBuffer()
                    .append(POST_BODY_APPEND).append(boundary)
                    .append(POST_BODY_APPEND).append(POST_NEW_LINE);
            outputStream.write(parmsStr.toString().getBytes(encodeType));

            outputStream.flush();

        } catch (IOException e) {
            // As in the form POST, an IOException while writing the body returns null instead of a
            // result.
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

        return fetchResult(httpURLConnection);
    }

    /**
     * just for the get request to fetch image data, because of there may be
     * byte array result
     *
     * @param httpURLConnection
     * @return
     * @throws IOException
     */
    private byte[] fetchImageResult(HttpURLConnection httpURLConnection)
            throws IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            // A status above 300 returns null without reading anything; otherwise the whole body
            // is collected in memory 1 KB at a time.
            int statusCode = httpURLConnection.getResponseCode();
            if (statusCode > 300) {
                return null;
            } else if (statusCode >= ERROR_CODE) {
                is = httpURLConnection.getErrorStream();
            } else {
                is = httpURLConnection.getInputStream();
            }

            byte[] buf = new byte[1024];
            int readBytes = -1;
            while ((readBytes = is.read(buf)) != -1) {
                baos.write(buf, 0, readBytes);
            }

            result = baos.toByteArray();
        } catch (IOException e) {
            // Any IOException here, including one from getResponseCode, yields null; the finally
            // still closes the streams and disconnects.
            e.printStackTrace();
            return null;
        } finally {
            if (null != baos) {
                baos.close();
            }
            if (null != is) {
                is.close();
            }

            httpURLConnection.disconnect();
        }

        return result;
    }

    /**
     * translate the response data to string, make sure the error stream will be
     * accessed while 600(ERROR_CODE) or above error
     *
     * @param httpURLConnection
     * @return
     * @throws IOException
     */
    private HttpRequestorResult fetchResult(HttpURLConnection httpURLConnection)
            throws IOException {
        // getResponseCode is outside any try, so its IOException reaches the caller instead of
        // becoming a null return.
        int statusCode = httpURLConnection.getResponseCode();
        // Codes 301 to 599 return the status with a null body and read nothing; 600 and above read
        // the error stream, and 300 or below read the normal stream.
        if (statusCode < ERROR_CODE && statusCode > 300) {
            httpURLConnection.disconnect();
            return new HttpRequestorResult(statusCode, null);
        }

        StringBuilder resultBuffer = new StringBuilder();
        InputStream inputStream = null;

        BufferedReader reader = null;
        try {
            if (statusCode >= ERROR_CODE) {
                inputStream = httpURLConnection.getErrorStream();
            } else {
                inputStream = httpURLConnection.getInputStream();
            }

            // The reader decodes with the platform default charset, not mCharset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String tempLine = "";

            // readLine drops line terminators, so a body "a\nb" is returned as "ab".
            while ((tempLine = reader.readLine()) != null) {
                resultBuffer.append(tempLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null instead of a result; the finally still closes the
            // streams and disconnects.
            return null;
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }

            if (null != reader) {
                reader.close();
            }

            httpURLConnection.disconnect();
        }

        return new HttpRequestorResult(statusCode, resultBuffer.toString());
    }

    /**
     * wrapper method
     *
     * @param localURL
     * @return
     * @throws IOException
     */
    private URLConnection openConnection(URL localURL) throws IOException {
        return localURL.openConnection();
    }

    /**
     * generate parms string for uri or post request
     */
    private String genParmsString(boolean isEncode, Map<String, Object> parmsMap)
            throws UnsupportedEncodingException {
        // Produces key=value pairs joined by '&'; when isEncode is true, only values are
        // URL-encoded with mCharset and keys are appended as given.
        StringBuilder parameterBuffer = new StringBuilder();
        if (parmsMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = parmsMap.entrySet()
                    .iterator();
            Map.Entry<String, Object> element = null;
            while (iterator.hasNext()) {
                element = iterator.next();
                String key = element.getKey();
                Object value = element.getValue();
                // A Collection value expands into one pair per element under the same key, so
                // {"ids"=[1,2], "q"="a b"} gives "ids=1&ids=2&q=a+b" in map iteration order.
                if (value instanceof Collection) {
                    Object[] valueArray = ((Collection<?>) value).toArray();
                    for (int i = 0; i < valueArray.length; i++) {
                        String valueItem = valueArray[i].toString();
                        if (isEncode) {
                            valueItem = URLEncoder.encode(valueItem, mCharset);
                        }
                        parameterBuffer.append(key).append("=")
                        .append(valueItem);

                        if (i + 1 < valueArray.length) {
                            parameterBuffer.append("&");
                        }
                    }
                } else {
                    if (isEncode) {
                        // toString is called on the value here, so non-collection values must be
                        // non-null when encoding.
                        value = URLEncoder.encode(value.toString(), mCharset);
                    }
                    parameterBuffer.append(key).append("=").append(value);
                }

                // The separator is added only when another entry follows, so no '&' trails the
                // last entry's pairs.
                if (iterator.hasNext()) {
                    parameterBuffer.append("&");
                }
            }
        }

        return parameterBuffer.toString();
    }

    /**
     * init the connection with parms, header, url
     *
     * @param url
     * @param headerMap
     * @return
     * @throws IOException
     */
    private HttpURLConnection openConnection(String url,
                                             Map<String, String> headerMap) throws IOException {
        // An unparsable URL throws MalformedURLException, which is an IOException, to the caller.
        URL localURL = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection(localURL);
        httpURLConnection.setConnectTimeout(mRequestParms.getConnectTimeout());
        httpURLConnection.setReadTimeout(mRequestParms.getReadTimeout());
        // These defaults are set before the caller's headers, so a header map entry with the same
        // name replaces them.
        httpURLConnection.setRequestProperty("Accept-Charset", mCharset);
        httpURLConnection.setRequestProperty("Connection", "keep-alive");
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(),
                        entry.getValue());
            }
        }
        return httpURLConnection;
    }

    /**
     * Environment values 0, 1 and 2 each select a base host; any other value falls back to the
     * same host as 2.
     */
    private String genUrlWithHost(String apiUrl) {
        StringBuilder url;
        switch (HttpApis.getServerEnv()) {
            case 0:
                url = new StringBuilder("https://passport-dev.accounts.example/sdk");
                break;
            case 1:
                url = new StringBuilder("https://passport-test.accounts.example");
                break;
            case 2:
                url = new StringBuilder("https://asdk.accounts.example");
                break;
            default:
                url = new StringBuilder("https://asdk.accounts.example");
                break;
        }
        // A '/' is inserted only when missing, so "user/info" and "/user/info" give the same URL;
        // an empty apiUrl throws StringIndexOutOfBoundsException here.
        if ('/' != apiUrl.charAt(0)) {
            url.append('/');
        }

        url.append(apiUrl);
        return url.toString();
    }

    private String genUniqueId() {
        // Removing the dashes leaves the UUID's 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getCharset() {
        return mCharset;
    }

    /**
     * Takes effect for parameter encoding and the default Accept-Charset of requests made after
     * the call.
     */
    public void setCharset(String charset) {
        this.mCharset = charset;
    }

    /**
     * Mutates and returns the given map, overwriting caller values for these names; SysVer and
     * Model come from platform Build fields, ApkVer from a shared info map, and the SDK version is
     * fixed.
     */
    private Map<String, String> addHeadMap(Map<String, String> headerMap) {
        SDKLogUtils.d("add header params");
        headerMap.put("X-Nubia-SysVer", Build.DISPLAY);
        headerMap.put("X-Nubia-RomVer", HeaderConstants.getRomVersion());
        headerMap.put("X-Nubia-DeviceId", getDeviceId());
        headerMap.put("X-Nubia-Model", Build.DEVICE);
        headerMap.put("X-Nubia-ApkVer", HttpApis.DEVICE_INFO_MAP.get("apk_version"));
        headerMap.put("X-Nubia-SdkVer", "1.0.7");
        return headerMap;
    }
    /**
     * Static caches shared by all instances; each is filled on its first lookup and never cleared.
     */
    private static String mRomVersion;
    private static String mDeviceId;
    /**
     * Joins the UI version and the Android release with an underscore, such as "unknown_9" when
     * the property lookup fails, and caches the result.
     */
    private static String getRomVersion() {
        if (null != mRomVersion) {
            return mRomVersion;
        }
        String romVersion = getUiVersion();
        try {
            romVersion = romVersion + "_" + Build.VERSION.RELEASE;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mRomVersion = romVersion;
        return romVersion;
    }

    private static String getUiVersion() {
        String uiVersion = "unknown";
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection; any failure leaves "unknown".
            Class<?> systemProperties = Class
                   .forName("android.os.SystemProperties");
            if (null != systemProperties) {
                Method method = systemProperties.getDeclaredMethod("get", String.class, String.class);
                // The static get method is invoked with the property name and "unknown" as its
                // default.
                uiVersion = (String) method.invoke(systemProperties,
                        "ro.build.rom.internal.id",
                        "unknown");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKLogUtils.e("getUiVersion:"+uiVersion);
        return uiVersion;
    }

    /**
     * Reads a device id from a singleton of an optional class through reflection; if the class or
     * methods are absent, or the value is not a String, the id stays "".
     */
    private static String getDeviceId() {
        if (null != mDeviceId) {
            return mDeviceId;
        }
        String deviceId = "";
        try {
            Class<?> loadClass = Class.forName("com.nubia.reyun.sdk.ReYunSDK");
            if (null != loadClass) {
                Method method = loadClass.getDeclaredMethod("getInstance");
                if (null != method) {
                    Object reyunSdk = method.invoke(null);
                    Method getDeviceIdMethod = loadClass.getDeclaredMethod("getDeviceId");
                    if (null != getDeviceIdMethod) {
                        Object deviceIdObj = getDeviceIdMethod.invoke(reyunSdk);
                        if (deviceIdObj instanceof String) {
                            deviceId = (String) deviceIdObj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLogUtils.d("getDeviceId Exception");
        }
        // The empty string is cached as well, so a failed lookup is not retried for the rest of
        // the process.
        mDeviceId = deviceId;
        return deviceId;
    }
}
