/*
 * Turns a server reply body into a response that holds the code, the message and the nested
 * response object. parse is the entry point for raw text, the public constructors build responses
 * from a code alone, and get reads values from the nested object.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HttpApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 与手机服务器通信的基本回应, 可根据实际需求扩展
 */
public class CommonResponse extends BaseResponse {
    /**
     * Nested reply object; null when the reply lacks one or parsing stopped first.
     */
    private JSONObject mResponse;

    public CommonResponse(int errorCode) {
        super(errorCode);
    }

    public CommonResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Reads each field only when present, so missing keys keep their defaults (code 0, message
     * null). A JSONException stops reading at that point but keeps fields already set, e.g. a
     * valid code with a non-object response keeps the code and leaves mResponse null.
     */
    private CommonResponse(final JSONObject jsonObject) {
        try {
            if (jsonObject.has(HttpApiConstants.PARAM_CODE)) {
                setErrorCode(jsonObject.getInt(HttpApiConstants.PARAM_CODE));
            }
            if (jsonObject.has(HttpApiConstants.PARAM_MESSAGE)) {
                setErrorMsg(jsonObject.getString(HttpApiConstants.PARAM_MESSAGE));
            }
            if (jsonObject.has(HttpApiConstants.PARAM_RESPONSE)) {
                mResponse = jsonObject.getJSONObject(HttpApiConstants.PARAM_RESPONSE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when there is no nested object and when the key is missing, so callers
     * cannot tell the two cases apart.
     */
    public Object get(String key) {
        if(mResponse == null){
            return null;
        }
        Object info = null;
        try {
            if (mResponse.has(key)) {
                info = mResponse.get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Has three fallbacks: empty or null text gives code -1, text that is not a JSON object gives
     * code -2, and a valid object without a code key returns null, so callers must check for null.
     */
    public static CommonResponse parse(String jsonText) {
        // The raw body is logged only when the DEBUG flag is set.
        if (SDKLogUtils.DEBUG) {
            SDKLogUtils.i("http[json]:" + jsonText);
        }
        CommonResponse response = null;
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                if (jsonObject.has(HttpApiConstants.PARAM_CODE)) {
                    response = new CommonResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // malformed response body
                response = new CommonResponse(-2);
            }
        } else {
            // empty response body
            response = new CommonResponse(-1);
        }
        return response;
    }

}
