/*
 * Wraps the JIGUANG verification SDK (JVerificationInterface) for one-key phone number login. init
 * checks that verification is possible, starts the SDK with a 5000 ms timeout, reports through
 * OneKeyInitCallback and then pre-fetches the number. login first builds and registers a portrait
 * and a landscape authorization page config, then opens the authorization page. It maps the SDK
 * result code to success, cancel or failure on OneKeyLoginCallback. The config is set again on
 * every login call, so it carries that call's agreement URLs and callback.
 */
package com.talnerix.pubsdk.lvan.gnpub.onekeylogin.jguang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback.OneKeyLoginCallback;

import java.util.ArrayList;
import java.util.List;

public class JGuangServer {

    private static final String TAG = JGuangServer.class.getName();

    /**
     * volatile, together with the locked second null check in getInstance, makes sure a thread
     * never reads a partly built singleton.
     */
    private static volatile JGuangServer instance = null;

    public static JGuangServer getInstance() {
        if (instance == null) {
            synchronized (JGuangServer.class) {
                if (instance == null) {
                    instance = new JGuangServer();
                }
            }
        }
        return instance;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel by adding
     * 0.5 before truncating. For example, 40 dp at density 2.75 gives 110.5, which becomes 110. If
     * reading the density throws, the dp value is returned unscaled and truncated toward zero.
     */
    private int dp2Pix(Context mContext, float dp) {
		float scale = 1;
		try {
			scale = mContext.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return (int) dp;
		}
		return (int) (dp * scale + 0.5f);
	}

    /**
     * Builds the dialog-style authorization page used in landscape. When isSwitchLogin is false,
     * no setters run, and an unconfigured builder is built.
     */
    private JVerifyUIConfig getLandscapeConfig(final Activity self, boolean isSwitchLogin, String userUrl, String hideUrl, final OneKeyLoginCallback callback) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        // Adds one agreement entry per non-empty URL, user agreement first. If both URLs are empty
        // or null, the list is empty.
        List<PrivacyBean> privacyBeans = new ArrayList<PrivacyBean>();
        if (!TextUtils.isEmpty(userUrl)) {
            privacyBeans.add(new PrivacyBean("《用户协议》", userUrl, ""));
        }
        if (!TextUtils.isEmpty(hideUrl)) {
            privacyBeans.add(new PrivacyBean("《隐私协议》", hideUrl, ""));
        }
        if (isSwitchLogin) {
            // The drawable is looked up by name at runtime through ResUtils, so the resource must
            // exist in the host app's package.
            ImageButton button = new ImageButton(self.getApplicationContext());
            int id = ResUtils.getIdentifier(self, "umcsdk_return_bg", "drawable");
            button.setImageResource(id);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // These margins are raw pixels, unlike the portrait page, which converts its margins
            // through dp2Pix.
            params.setMargins(10, 10, 30, 10);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setLayoutParams(params);
            // The logo, number field, slogan and login button offsets increase in that order (35,
            // 120, 145, 180), so the elements stack from top to bottom inside the dialog size
            // given to setDialogTheme.
            builder.setNavColor(0xff0086d0)
                    .setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg")
                    .setLogoWidth(195)
                    .setLogoHeight(50)
                    .setLogoHidden(false)
                    .setNumberColor(0xff333333)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("umcsdk_login_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeans)
                    .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                    .setUncheckedImgPath("umcsdk_checkbox_uncheck")
                    .setCheckedImgPath("umcsdk_checkbox_checked")
                    .setSloganTextColor(0xFF999999)
                    .setLogoOffsetY(35)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(120)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(180)
                    .setPrivacyOffsetY(20)
                    .setDialogTheme(380,300,0,0, false)
                    .enableHintToast(true, Toast.makeText(self.getApplicationContext(), "请先查看并勾选隐私协议后再使用", Toast.LENGTH_SHORT)
                    ).addCustomView(button, true, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    // A tap on the custom return button goes straight to the caller's loginCancel
                    // with a fixed message, apart from the SDK's own result code in login.
                    callback.loginCancel("登录取消");
                }
            });//自定义返回按钮
        }
        return builder.build();
    }

    /**
     * Builds the portrait authorization page. It uses the same structure as the landscape page,
     * adding a loading view, a fixed button width, a number size, and start and close animations.
     */
    private JVerifyUIConfig getPortraitConfig(final Activity self, boolean isSwitchLogin, String userUrl, String hideUrl, final OneKeyLoginCallback callback) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        // Both this view and the next use the same drawable as a 40 dp square. They are placed
        // only when isSwitchLogin is true.
        ImageView switchLogin = new ImageView(self);
        int switchLoginId = ResUtils.getIdentifier(self, "icon_switch_img", "drawable");
        switchLogin.setImageResource(switchLoginId);
        RelativeLayout.LayoutParams switchLp = new RelativeLayout.LayoutParams(
                dp2Pix(self.getApplicationContext(), 40), dp2Pix(self.getApplicationContext(), 40)
        );
        // In RelativeLayout, -1 equals RelativeLayout.TRUE, so this matches the one-argument
        // addRule used for the return button.
        switchLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        ImageView wechat = new ImageView(self);
        int weChatId = ResUtils.getIdentifier(self, "icon_switch_img", "drawable");
        wechat.setImageResource(weChatId);
        RelativeLayout.LayoutParams wechatLp = new RelativeLayout.LayoutParams(
                dp2Pix(self.getApplicationContext(), 40), dp2Pix(self.getApplicationContext(), 40)
        );
        wechatLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        // Centered in its parent, it is handed to setLoadingView together with the animation
        // loaded by resource name below.
        ImageView loadingView = new ImageView(self.getApplicationContext());
        loadingView.setImageResource(ResUtils.getIdentifier(self, "umcsdk_load_dot_white", "drawable"));
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLp);
        Animation animation = AnimationUtils.loadAnimation(self.getApplicationContext(), ResUtils.getIdentifier(self, "umcsdk_anim_loading", "anim"));

        List<PrivacyBean> privacyBeans = new ArrayList<PrivacyBean>();
        if (!TextUtils.isEmpty(userUrl)) {
            privacyBeans.add(new PrivacyBean("《用户协议》", userUrl, ""));
        }
        if (!TextUtils.isEmpty(hideUrl)) {
            privacyBeans.add(new PrivacyBean("《隐私协议》", hideUrl, ""));
        }
        if (isSwitchLogin) {
            // The margins are converted from dp here: 100 dp from the side and 250 dp from the
            // top. At density 2, that is 200 px and 500 px.
            switchLp.setMargins(dp2Pix(self, 100), dp2Pix(self, 250), 0, 0);
            switchLogin.setLayoutParams(switchLp);
            wechatLp.setMargins(0, dp2Pix(self, 250), dp2Pix(self, 100), 0);
            wechat.setLayoutParams(wechatLp);

            ImageButton button = new ImageButton(self.getApplicationContext());
            int id = ResUtils.getIdentifier(self, "umcsdk_return_bg", "drawable");
            button.setImageResource(id);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(10, 10, 30, 10);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setLayoutParams(params);
            // setPrivacyState(false) leaves the agreement checkbox unchecked at first. With
            // enableHintToast on, pressing login before checking it shows the toast, whose text
            // asks the user to check the agreement first.
            builder
                    .setNavColor(0xff0086d0)
                    .setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg")
                    .setLogoWidth(156)
                    .setLogoHeight(40)
                    .setLogoHidden(false)
                    .setNumberColor(0xff333333)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("umcsdk_login_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeans)
                    .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                    .setUncheckedImgPath("umcsdk_checkbox_uncheck")
                    .setCheckedImgPath("umcsdk_checkbox_checked")
                    .setSloganTextColor(0xFF999999)
                    .setLogoOffsetY(45)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(115)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(174)
                    .setLogBtnWidth(200)
                    .setNumberSize(18)
                    .setPrivacyState(false)
                    .setNavTransparent(false)
                    .setPrivacyOffsetY(15)
                    .setNeedCloseAnim(true)
                    .setNeedStartAnim(true)
                    .setDialogTheme(300,280,0,0, false)
                    .setLoadingView(loadingView,animation)
                    .enableHintToast(true, Toast.makeText(self.getApplicationContext(), "请先查看并勾选隐私协议后再使用", Toast.LENGTH_SHORT)
                    ).addCustomView(button, true, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                    // Like the landscape page, this button reports cancel directly to the caller
                    // instead of through the VerifyListener in login.
                    callback.loginCancel("登录取消");
                }
            });
        }
        return builder.build();
    }

    /**
     * Both configs are built on every call, even though only one orientation is shown. So the
     * drawable and anim resources that both builders look up must be present.
     */
    private void setUIConfig(final Activity self, boolean isSwitchLogin, String userUrl, String hideUrl, final OneKeyLoginCallback callback) {
        JVerifyUIConfig portraitConfig = getPortraitConfig(self, isSwitchLogin, userUrl, hideUrl, callback);
        JVerifyUIConfig landscapeConfig = getLandscapeConfig(self, isSwitchLogin, userUrl, hideUrl, callback);
        JVerificationInterface.setCustomUIWithConfig(portraitConfig, landscapeConfig);
    }

    public void init(final Activity self, final OneKeyInitCallback callback) {
        // If verification is not available, initFailed fires at once. SDK init and the number
        // pre-fetch are then never attempted.
        boolean checkVerifyEnable = JVerificationInterface.checkVerifyEnable(self.getApplicationContext());
        if (!checkVerifyEnable) {
            Logger.d(TAG, "当前网络环境不支持认证");
            callback.initFailed("当前网络环境不支持认证");
            return;
        }
        JVerificationInterface.setDebugMode(true);
        // The 5000 ms timeout bounds the init request, and the result arrives asynchronously in
        // onResult.
        JVerificationInterface.init(self.getApplicationContext(), 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                Logger.d(TAG, "code = " + code + " msg = " + content);
                // Only code 8000 counts as success, and any other code passes the SDK's content to
                // initFailed as the reason.
                if (code == 8000) {
                    // initSuccess fires before the pre-fetch starts, so callers do not wait on it.
                    // The pre-fetch result is only logged and never reaches a callback.
                    callback.initSuccess();
                    //预取号
                    JVerificationInterface.preLogin(self.getApplicationContext(), 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String content) {
                            Logger.d(TAG, "预取号结果[" + code + "]message=" + content);
                        }
                    });
                    new JVerifyUIConfig.Builder().setDialogTheme(410,390,0,0,false);
                } else {
                    callback.initFailed(content);
                }
            }
        });
    }

    /**
     * setUIConfig must run before loginAuth so that the page opened below uses this call's URLs
     * and cancel callback. isSwitchLogin is always true here, so the full styling and the custom
     * return button are always applied.
     */
    public void login(final Activity self, String userUrl, String hideUrl, final OneKeyLoginCallback callback) {
        setUIConfig(self, true, userUrl, hideUrl, callback);
        boolean isSuccess = JVerificationInterface.isInitSuccess();
        // The init state is only logged; login goes ahead whether or not init succeeded.
        Logger.d(TAG, "isSuccess  -- " + isSuccess);
        LoginSettings settings = new LoginSettings();
        // The authorization page closes itself after a result, times out after 15000 ms, and
        // ignores page events through the empty listener.
        settings.setAutoFinish(true);
        settings.setTimeout(15 * 1000);//授权页超时时间
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        // Any code other than the two named below goes to loginFailed, with content as the reason.
        JVerificationInterface.loginAuth(self, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                //回调code : 6000,获取token成功 ; 6002,用户取消登录 ; 其他：获取token失败
                if (code == 6000) {
                    // Only the code and operator are logged on success; the token in content goes
                    // to the callback without being logged.
                    Logger.d(TAG, "code=" + code + " ,operator=" + operator);
                    callback.loginSuccess(content);
                } else if (code == 6002) {
                    callback.loginCancel(content);
                } else {
                    callback.loginFailed(content);
                    Logger.d(TAG, "code=" + code + ", message=" + content);
                }
            }
        });
    }
}
