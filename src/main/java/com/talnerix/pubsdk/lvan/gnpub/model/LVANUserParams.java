/*
 * Holds one account's login result: account id, name and token, real-name check result, remaining
 * time, server timestamp, and flags for a new user, a set password and a bound phone. It offers
 * plain getters and setters with no validation. It has two JSON-shaped renderings, a full one in
 * toString and a narrower one in toWebString.
 */
package com.talnerix.pubsdk.lvan.gnpub.model;

public class LVANUserParams {

    private int realAuthResult;    //实名审核结果
    private long leftTime;         //合规时长
    private long tsServer;         //服务器时间戳
    private int pubAccountId;      //用户账号ID
    private String pubAccountName; //用户账号
    private String pubToken;       //用户token
    private boolean isNewUser;     //是否为新注册用户：
    private boolean isSetPw;       //是否设置密码：
    private boolean isBind;        //是否已绑定手机号：
    private String bindMobile;    //已绑定手机号：
    private int loginType;

    public LVANUserParams() {
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * The accessor names carry a Pubsdk prefix but read the pub-prefixed fields; the matching
     * setters below write those same fields.
     */
    public int getPubsdkAccountId() {
        return pubAccountId;
    }

    public String getPubsdkAccountName() {
        return pubAccountName;
    }

    public String getPubsdkToken() {
        return pubToken;
    }

    public int getRealAuthResult() {
        return realAuthResult;
    }

    public long getTsServer() {
        return tsServer;
    }

    /**
     * The boolean flags pair an is-getter with a set-prefixed setter, e.g. isBind with setBind and
     * isSetPw with setSetPw.
     */
    public boolean isBind() {
        return this.isBind;
    }

    public boolean isNewUser() {
        return this.isNewUser;
    }

    public boolean isSetPw() {
        return this.isSetPw;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setPubsdkAccountId(int pubAccountId) {
        this.pubAccountId = pubAccountId;
    }

    public void setPubsdkAccountName(String pubAccountName) {
        this.pubAccountName = pubAccountName;
    }

    public void setPubsdkToken(String pubToken) {
        this.pubToken = pubToken;
    }

    public void setRealAuthResult(int realAuthResult) {
        this.realAuthResult = realAuthResult;
    }

    public void setSetPw(boolean isSetPw) {
        this.isSetPw = isSetPw;
    }

    /**
     * Renders every field in declaration order. Numbers and booleans are unquoted; strings are
     * quoted as they are, so a null one shows as "null" in quotes. The token and the bound mobile
     * are included.
     */
    public String toString() {
        return "{\"realAuthResult\":" + realAuthResult + ", \"leftTime\":" + leftTime + ", \"tsServer\":" + tsServer
                + ", \"pubAccountId\":" + pubAccountId + ", \"pubAccountName\":\"" + pubAccountName + "\", \"pubToken\":\"" + pubToken + "\", \"isNewUser\":" + isNewUser
                + ", \"isSetPw\":" + isSetPw + ", \"isBind\":" + isBind + ", \"bindMobile\":\"" + bindMobile + "\", \"loginType\":" + loginType + "}";
    }

    /**
     * Narrower rendering with only account id, name and token, using the same keys and quoting as
     * toString.
     */
    public String toWebString() {
        return "{\"pubAccountId\":" + pubAccountId + ", \"pubAccountName\":\"" + pubAccountName + "\", \"pubToken\":\"" + pubToken + "\"}";
    }

}
