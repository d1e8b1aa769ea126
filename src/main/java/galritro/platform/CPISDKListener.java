/*
 * Receives SDK callbacks and forwards them to JS as CPSDKEvent events with JSON payloads. Init
 * success is different: it goes to CPSDKBridge.onSDKinit, which waits for the JS side before
 * sending init data.
 */
package galritro.platform;

import android.util.Log;

import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.platform.CPSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class CPISDKListener implements CPIListener {

    /**
     * Separate from CPSDKBridge.isRevExit, which is the flag onLogoutSuccess sets.
     */
    private boolean isRevExit = false;

    @Override
    public void onInitFailed(String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("message",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if the put failed, in which case the payload lacks the message.
        JSEvent.call(CPSDKEvent.SDK_INIT_FAIL,data);
    }

    @Override
    public void onInitSuccess() {
        CPSDKBridge.onSDKinit();
    }

    @Override
    public void onLoginSuccess(String zoneId, String tunnelId, String token){
        JSONObject data = new JSONObject();
        try {
            data.put("zoneId", zoneId);
            data.put("tunnelId", tunnelId);
            data.put("cpsdkToken", token);
            // The same token is sent under both keys.
            data.put("token", token);
            data.put("pubId", CPSDK.getPubId());
            // If any put throws, the login event is not sent at all.
            JSEvent.call(CPSDKEvent.LOGIN_SUCCESS, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLogoutSuccess() {
        Log.d("1","===================onLogoutSuccess===============" );
        // Stays true until JS calls CPSDKBridge.logoutRecive.
        CPSDKBridge.isRevExit = true;
        JSONObject data = new JSONObject();
        JSEvent.call(CPSDKEvent.LOGOUT_SUCCESS,data);
    }

    @Override
    public void onPaySuccess() {
        JSEvent.call(CPSDKEvent.PAY_SUCCESS,new JSONObject());
    }

    @Override
    public void onCustomResult(int code, String msg) {}

}
