// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the listener for auth page events.
package cn.jiguang.verifysdk.api;

/**
 * Receives auth page events.
 */
public interface AuthPageEventListener {

    void onEvent(int cmd, String msg);
}
