// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the result callback of loginAuth.
package cn.jiguang.verifysdk.api;

/**
 * Result of loginAuth: the token or an error message, and the operator.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
