/*
 * Shared constants for the account HTTP API: base hosts for three environments, endpoint paths,
 * JSON field names for requests and replies, and nested groups of integer type codes.
 * CommonResponse reads the code, message and response keys from here when it parses a reply; the
 * other values are plain data with no behaviour.
 */
package cn.dradaria.accountsdk.http;

public interface HttpApiConstants {

    /**
     * Only the dev host ends in an /sdk segment; the test and release hosts carry no path.
     */
    String HOST_URL_DEV = "https://passport-dev.accounts.example/sdk";
    String HOST_URL_TEST = "https://passport-test.accounts.example";
    String HOST_URL_RELEASE = "https://asdk.accounts.example";

    /**
     * Every endpoint path starts with a slash, so a host followed directly by a path gives one
     * slash between them.
     */
    String URL_FETCH_CODE = "/sms/fetch_code.zte";
    String URL_FETCH_IMAGE_CODE = "/captcha/fetch_code.zte";
    String URL_CHECK_IMAGE_CODE = "/captcha/check_code.zte";
    String URL_CHECK_AUTH_CODE = "/sms/check_code.zte";
    String URL_SMS_REGISTER = "/sms/set_info.zte";
    String URL_FETCH_EMAIL = "/email/fetch_email.zte";
    String URL_CHECK_EMAIL = "/email/check_active.zte";
    String URL_USER_VERIFY = "/profile/user_verify.zte";
    String URL_CHECK_VERIFY_ACTIVECODE = "/sms/user_verify_check.zte";
    String URL_FETCH_MODIFY_EMAIL = "/email/fetch_modify_email.zte";
    String URL_CHECK_VERIFY_EMAIL_IS_ACTIVE_ = "/email/user_verify_check.zte";
    String URL_CHECK_MODIFY_EMAIL_IS_ACTIVE_ = "/email/modify_email_check.zte";
    String URL_FETCH_MODIFY_PHONE_SMSCODE = "/sms/fetch_modify_code.zte";
    String URL_MODIFY_PHONE = "/sms/modify_mobile.zte";
    String URL_LOGIN = "/profile/check_password.zte";
    String URL_CHANGE_PASSWORD = "/profile/change_password.zte";
    String URL_CHECK_ACCOUNT_EXIST = "/profile/is_exist.zte";

    /**
     * From here down, the paths cover the avatar, unique code, third-party account, real identity
     * and web sync calls.
     */
    String URL_CHANGE_USER_AVATAR = "/profile/change_avatar.zte";
    String URL_FETCH_UNIQUE_CODE = "/profile/fetch_unique_code.zte";
    String URL_THIRD_ACCOUNT_LOGIN = "/third_account/login.zte";
    String URL_THIRD_ACCOUNT_BIND_NEW_MOBILE = "/third_account/bind_new_mobile.zte";
    String URL_FETCH_EMAIL_BIND_THIRD_ACCOUNT = "/third_account/fetch_bind_email.zte";
    String URL_CHECK_EMAIL_BIND_THIRD_ACCOUNT = "/third_account/check_bind_email.zte";
    String URL_THIRD_LOGIN_BIND_EXIST_NUBIA_ACCOUNT = "/third_account/bind_exist_account.zte";
    String URL_BIND_THIRD_ACCOUNT = "/third_account/bind_third_account.zte";
    String URL_UNBIND_THIRD_ACCOUNT = "/third_account/unbind_third_account.zte";
    String URL_SUPPLEMENT_MOBILE = "/third_account/supplement_mobile.zte";
    String URL_SUPPLEMENT_EMAIL = "/third_account/fetch_supplement_email.zte";
    String URL_CHECK_SUPPLEMENT_EMAIL = "/third_account/check_supplement_email.zte";
    String URL_FETCH_BIND_RELATION = "/third_account/fetch_bind_relation.zte";
    String URL_USER_CERTIFICATION = "/profile/change_real_identity.zte";
    String URL_APP_WEB_SYNLOGIN = "/profile/app_web_synlogin.zte";

    // 用户信息相关的字段名
    String PARAM_TOKEN_KEY = "token_key";
    String PARAM_TOKEN_ID = "token_id";
    String PARAM_PASSWORD = "password";
    String PARAM_UID = "uid";
    /**
     * The nickname key for an account is display_name; the nickname key further down is the
     * separate PARAM_THIRD_NICKNAME.
     */
    String PARAM_NICK_NAME = "display_name";
    String PARAM_LOGIN_TAG = "login_tag";
    String PARAM_USERNAME = "username";
    String PARAM_MOBILE = "mobile";
    String PARAM_EMAIL = "email";
    String PARAM_USERNO = "userno";
    String PARAM_AREA = "area";
    String PARAM_AVATAR = "avatar";
    String PARAM_SIGN = "sign";
    String PARAM_TYPE = "type";
    String PARAM_VERIFY_TYPE = "verify_type";
    String PARAM_VERIFY_CODE = "verify_code";

    // 与服务器通信字段名
    String PARAM_CODE = "code";
    /**
     * code, message and response are the top-level reply keys that CommonResponse looks for, and a
     * reply with no code key is not turned into a response object.
     */
    String PARAM_MESSAGE = "message";
    String PARAM_RESPONSE = "response";
    String PARAM_USER_INFO = "user_info";

    String PARAM_OLD_PASSWORD = "old_password";
    String PARAM_NEW_PASSWORD = "new_password";
    String PARAM_RESULT = "result";
    String PARAM_UNIONID_TIME = "union_id_time";
    String PARAM_UNIONID_KEY = "union_id_key"; // 非unionid token
    String PARAM_THIRD_ACCOUNT_TYPE = "third_account_type"; // 第三方类型
    String PARAM_UNION_ID = "union_id"; // 第三方unionid
    String PARAM_WX_OPEN_ID = "open_id"; // 第三方open_id

    String PARAM_ACTIVE_CODE = "active_code"; // 激活码或验证码
    String PARAM_AGAIN = "again";

    String PARAM_EXPIRES_IN = "expires_in";
    String PARAM_ACCESS_TOKEN = "access_token";

    String PARAM_WIDTH = "width";
    String PARAM_HEIGHT = "height";
    String PARAM_CAPTCHA = "captcha";

    String PARAM_THIRD_NICKNAME = "nickname";
    String PARAM_THIRD_FIGURE = "figure";

    String PARAM_THIRDBIND_STATUS = "status";

    String PARAM_REAL_NAME = "real_name";
    String PARAM_IDENTITY_NUMBER = "identity_number";
    String PARAM_IDENTITY_TYPE = "identity_type";

    /**
     * Despite its constant name, the web login field is sent and read as url.
     */
    String PARAM_WEB_LOGIN = "url";

    /**
     * The third-party types are consecutive ints from 0 to 2, the same range that VerifyType and
     * Send use, so a bare int does not show which group it belongs to.
     */
    interface ThirdAccountType {
        // 第三方账号类型
        int TYPE_QQ = 0;
        int TYPE_WB = 1;
        int TYPE_WX = 2;
    }

    interface VerifyType {
        // 验证类型
        int EMAIL = 0;
        int PHONE = 1;
    }

    /**
     * SMS and email activation types never share a value: SMS uses 0, 1, 2 and 10 and email uses 3
     * and 4, so the value alone tells them apart.
     */
    interface SmsActiveType {
        int RETRIEVE_PASSWORD = 0;
        int REGISTER = 1;
        int BIND_ACCOUNT = 2;
        int SUPPLEMENT_PHONE = 10;
    }

    interface EmailActiveType {
        int RETRIEVE_PASSWORD = 3;
        int REGISTER = 4;
    }

    /**
     * Send and Mail hold the same values, 0 and 1, so NEW_ONE equals NEW_EMAIL and the two AGAIN
     * members are equal.
     */
    interface Send {
        int NEW_ONE = 0;
        int AGAIN = 1;
    }

    interface Mail {
        int NEW_EMAIL = 0;
        int AGAIN = 1;
    }
}
