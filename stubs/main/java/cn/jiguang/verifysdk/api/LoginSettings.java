// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the settings of one loginAuth call.
package cn.jiguang.verifysdk.api;

/**
 * Auth page settings for loginAuth.
 */
public class LoginSettings {

    private boolean autoFinish;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener authPageEventListener) {
        this.authPageEventListener = authPageEventListener;
    }
}
