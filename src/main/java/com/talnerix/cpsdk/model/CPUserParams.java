/*
 * Holds the result of an SDK account login: account ID, token, game, channel, tunnel and zone IDs,
 * plus a new-user flag. The ID fields accept any Object and are turned into text with toString()
 * when read. Each ID must therefore be set before its getter or toString is called, or a
 * NullPointerException is thrown.
 */
package com.talnerix.cpsdk.model;

public class CPUserParams {
	/**sdk账号ID*/
	private Object cpsdkAccountId;
	/**sdk校验的token*/
	private String cpsdkToken;
	/**游戏ID*/
	private Object gameId;
	/**是否是新用户*/
	private boolean isNewUser;
	/**SDK渠道ID*/
	private Object pubId;
	/**SDK通道ID*/
	private Object tunnelId;
	/**SDK子渠道ID*/
	private Object zoneId;
	public String getCpsdkAccountId() {
		return cpsdkAccountId.toString();
	}
	public String getCpsdkToken() {
		return cpsdkToken;
	}
	/**
	 * Declared to return Object, but this gives the String form, e.g. setGameId(1001) then
	 * getGameId() returns "1001"; getPubId behaves the same way.
	 */
	public Object getGameId() {
		return gameId.toString();
	}
	public boolean getIsNewUser() {
		return isNewUser;
	}
	public Object getPubId() {
		return pubId.toString();
	}
	public String getTunnelId() {
		return tunnelId.toString();
	}
	public String getZoneId() {
		return zoneId.toString();
	}
	public void setCpsdkAccountId(Object cpsdkAccountId) {
		this.cpsdkAccountId = cpsdkAccountId;
	}
	public void setCpsdkToken(String cpsdkToken) {
		this.cpsdkToken = cpsdkToken;
	}
	public void setGameId(Object gameId) {
		this.gameId = gameId;
	}
	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}
	public void setPubId(Object pubId) {
		this.pubId = pubId;
	}
	public void setTunnelId(Object tunnelId) {
		this.tunnelId = tunnelId;
	}
	public void setZoneId(Object zoneId) {
		this.zoneId = zoneId;
	}
	
	/**
	 * The IDs and the token are quoted, while isNewUser is written bare, e.g.
	 * ..."isNewUser":false}. The token is appended directly, so an unset token prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{\"gameId\":\"");builder.append(gameId.toString());
		builder.append("\",\"cpsdkAccountId\":\"");builder.append(cpsdkAccountId.toString());
		builder.append("\",\"tunnelId\":\"");builder.append(tunnelId.toString());
		builder.append("\",\"pubId\":\"");builder.append(pubId.toString());
		builder.append("\",\"zoneId\":\"");builder.append(zoneId.toString());
		builder.append("\",\"cpsdkToken\":\"");builder.append(cpsdkToken);
		builder.append("\",\"isNewUser\":");builder.append(isNewUser);
		builder.append("}");
		return builder.toString();
	}
}
