/*
 * Holds the result of an SDK login: project, subgame and channel ids, account id and token, the
 * real-name auth result, remaining anti-addiction time, a server timestamp and a new-user flag.
 * The ids are typed Object, so callers may pass numbers or strings, and getProjectId and
 * getPubsdkAccountId return their toString text. toString calls toString on projectId, subgameId,
 * channelId and pubsdkAccountId, so all four must be set before it is called, or it throws
 * NullPointerException.
 */
package com.talnerix.pubsdk.model;

public class PUBUserParams {
    private Object projectId; // 项目ID
    private Object subgameId; // 区ID
    private Object channelId; // 渠道ID
    private int realAuthResult; // 是否实名认证成功
    private long leftTime; // 用户的防沉迷剩余时间
    private long tsServer;

    private Object pubsdkAccountId; // PUBSDK登录账号ID
    private String pubsdkAccountName;
    private String pubsdkToken;
    private boolean isNewUser; // 是否新用户

    public Object getChannelId() {
        return channelId;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public Object getProjectId() {
        // Declared to return Object, but it always returns a String, e.g. a Long 1001 comes back
        // as "1001". projectId must be set first, or this throws NullPointerException.
        return projectId.toString();
    }

    public String getPubsdkAccountId() {
        // Converts the stored id to text, e.g. Integer 42 gives "42"; pubsdkAccountId must be set
        // before this is called.
        return pubsdkAccountId.toString();
    }

    public String getPubsdkToken() {
        return pubsdkToken;
    }

    public int getRealAuthResult() {
        return realAuthResult;
    }

    public Object getSubgameId() {
        return subgameId;
    }

    public long getTsServer() {
        return tsServer;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setChannelId(Object channelId) {
        this.channelId = channelId;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setProjectId(Object projectId) {
        this.projectId = projectId;
    }

    public void setPubsdkAccountId(Object pubsdkAccountId) {
        this.pubsdkAccountId = pubsdkAccountId;
    }

    public void setPubsdkToken(String pubsdkToken) {
        this.pubsdkToken = pubsdkToken;
    }

    public void setRealAuthResult(int realAuthResult) {
        this.realAuthResult = realAuthResult;
    }

    public void setSubgameId(Object subgameId) {
        this.subgameId = subgameId;
    }

    @Override
    public String toString() {
        // realAuthResult, leftTime, tsServer and isNewUser are written unquoted, as JSON numbers
        // and a boolean. The rest are quoted. pubsdkToken is appended directly, so an unset token
        // shows as the text null in quotes.
        return "{\"projectId\":\"" + projectId.toString() + "\"," + " \"subgameId\":\"" + subgameId.toString() + "\","
                + " \"channelId\":\"" + channelId.toString() + "\"," + " \"realAuthResult\":" + realAuthResult + ","
                + " \"leftTime\":" + leftTime + "," + " \"tsServer\":" + tsServer + "," + " \"pubsdkAccountId\":\""
                + pubsdkAccountId.toString() + "\"," + " \"pubsdkToken\":\"" + pubsdkToken + "\","
                + " \"isNewUser\":" + isNewUser + "}";
    }
}
