/*
 * An unchecked exception whose integer type indexes a fixed message table. The type is kept as the
 * error code, and the table entry plus an optional detail becomes the exception message.
 */
package cn.dradaria.accountsdk.http.util;

class SecureClientException extends RuntimeException {
    private static final long serialVersionUID = -721626858931788259L;
    private int mErrorCode = 0;
    private String mAppendMsg = "";
    public static final int EXCEPTION_FORBIDDEN_TOKEN = 1;
    public static final int EXCEPTION_ERROR_ENCODE = 2;
    public static final int EXCEPTION_OVER_TIME = 3;
    public static final int EXCEPTION_REQUEST_ERROR = 4;
    public static final int EXCEPTION_ERROR_FILE = 5;
    public static final int EXCEPTION_IO = 6;
    /**
     * Index 0 is "success", matching the default code 0. The type indexes this array, so a type
     * outside 0 to 6 throws ArrayIndexOutOfBoundsException while the message is being built.
     */
    private static final String[] mErrorMsg = new String[] { "success", "用户参数中包含了不允许带有的参数",
            "返回的加密结果是非法的", "过期的返回结果", "获取的返回结果有误", "错误的文件参数", "IO异常" };

    public SecureClientException(int type) {
        this(type, "");
    }

    public SecureClientException(int type, String message) {
        // For example, type 6 with "x" gives "IO异常:x". A null or empty detail appends nothing,
        // though a null is still stored as mAppendMsg.
        super(mErrorMsg[type] + (isEmpty(message) ? "" : (":" + message)));
        this.mErrorCode = type;
        this.mAppendMsg = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAppendMsg() {
        return mAppendMsg;
    }

    @Override
    public String toString() {
        return "code: " + mErrorCode + ", msg:" + getMessage();
    }

    private static boolean isEmpty(Object data) {
        return data == null || "".equals(data);
    }
}
