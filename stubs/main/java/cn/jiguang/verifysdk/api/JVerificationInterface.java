// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt. By default it answers that verification is not available
// here; only a test's own setAnswer call makes it answer otherwise.
package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Entry of the sign-in service. Callbacks run at once, on the calling thread.
 */
public class JVerificationInterface {

    /**
     * Failure code of every answer while verification is not available.
     */
    public static final int CODE_NOT_AVAILABLE = -1;

    public static final String MSG_NOT_AVAILABLE = "verification not available here";

    private static boolean available = false;
    private static int answerCode;
    private static String answerContent;
    private static boolean initSuccess = false;

    /**
     * For tests only: makes verification available (init answers 8000, preLogin 7000) and makes
     * loginAuth answer with this code and content, e.g. 6000 and a token.
     */
    public static void setAnswer(int code, String content) {
        available = true;
        answerCode = code;
        answerContent = content;
    }

    /**
     * For tests only: back to the default "not available" answers.
     */
    public static void clearAnswer() {
        available = false;
        initSuccess = false;
    }

    /**
     * Answers only from the setAnswer flag and ignores the context, unlike the SDK, which checks
     * whether the device's network allows one-key sign-in.
     */
    public static boolean checkVerifyEnable(Context context) {
        return available;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        initSuccess = available;
        if (available) {
            callback.onResult(8000, "init success");
        } else {
            callback.onResult(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (available) {
            listener.onResult(7000, "prelogin success");
        } else {
            listener.onResult(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
        }
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    /**
     * The settings are ignored and no auth page opens, unlike the SDK, which shows one before
     * answering.
     */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (available) {
            listener.onResult(answerCode, answerContent, "stand-in");
        } else {
            listener.onResult(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE, null);
        }
    }
}
