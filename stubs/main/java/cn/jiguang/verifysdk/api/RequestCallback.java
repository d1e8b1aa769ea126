// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the result callback of init.
package cn.jiguang.verifysdk.api;

/**
 * Result of a request such as init.
 */
public interface RequestCallback<T> {

    void onResult(int code, T content);
}
