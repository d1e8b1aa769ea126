/*
 * Event names that CPISDKListener and CPSDKBridge pass to JSEvent.call; the JS listener must match
 * these exact strings.
 */
package galritro.platform;

public class CPSDKEvent {
	public static final String DEVICE_ENV = "deviceEnv";
    public static final String SDK_INIT = "sdkInit";
    public static final String SDK_INIT_FAIL = "sdkInitFail";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String PAY_SUCCESS = "paySuccess";
    public static final String LOGOUT_SUCCESS = "logoutSuccess";
}
