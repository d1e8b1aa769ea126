// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the result callback of the number pre-fetch.
package cn.jiguang.verifysdk.api;

/**
 * Result of preLogin.
 */
public interface PreLoginListener {

    void onResult(int code, String content);
}
