package cn.dradaria.accountsdk.http.util;

/**
 * the class of encapsulate http fetcher result
 */
public class HttpRequestorResult {

    /**
     * status code from http server
     *
     */
    private int mStatusCode;
    /**
     * result string from http server
     *
     */
    private String mResult;

    /**
     * default init
     */
    HttpRequestorResult(int code, String result) {
        // result is null for statuses 301 to 599, since fetchResult reads no body for those.
        this.mStatusCode = code;
        this.mResult = result;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("[状态码为:").append(this.mStatusCode)
                .append("，返回的信息为：").append(this.mResult).append(']').toString();
    }
}
