/*
 * Holds one account's fields as typed values and also keeps a raw user JSON object. The typed
 * fields change only through their setters, and getInfo reads only the JSON object, so the two
 * views never update each other.
 */
package cn.dradaria.accountsdk.http.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private String mTokenId;

    /**
     * Boxed Long, so null means the value was never set.
     */
    private Long mUid;

    private String mUserName;

    private String mNickName;

    private String mMobile;

    private String mEmail;

    private String mUserNo;

    private String mArea;

    private String mAvatar;

    private String mTokenKey;

    private Long mExpiresIn;

    /**
     * Raw user object from setmResUserObject; null until that call.
     */
    private JSONObject mAccountInfoObject;

    public void setmResUserObject(JSONObject resUserObject) {
        this.mAccountInfoObject = resUserObject;
    }

    /**
     * Gives the value under key as a string, or null when the key is absent or a JSON error
     * occurs. setmResUserObject must be called first, because otherwise has() runs on null and
     * throws a NullPointerException.
     */
    public String getInfo(String key) {
        String info = null;
        try {
            if (mAccountInfoObject.has(key)) {
                info = mAccountInfoObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getTokenId() {
        return mTokenId;
    }

    public void setTokenId(String tokenId) {
        this.mTokenId = tokenId;
    }

    public Long getUid() {
        return mUid;
    }

    public void setUid(Long uid) {
        this.mUid = uid;
    }

    public String getUsername() {
        return mUserName;
    }

    public void setUsername(String username) {
        this.mUserName = username;
    }

    public void setNickname(String nickname) {
        this.mNickName = nickname;
    }

    public String getNickname() {
        return mNickName;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getUserno() {
        return mUserNo;
    }

    public void setUserno(String userno) {
        this.mUserNo = userno;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getTokenKey() {
        return mTokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.mTokenKey = tokenKey;
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.mExpiresIn = expiresIn;
    }

}
