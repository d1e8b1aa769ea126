/*
 * Shows a consent prompt that asks the player to accept the user agreement and privacy policy
 * before playing, centered and sized to the Activity's screen width. The agreement URLs come from
 * the "agreement" object of the SDK switch config. Their titles inside the prompt texts become
 * tappable spans that open PrivacyDialogManager's message dialog for that URL. The layout holds
 * two panels that onClick swaps: refusing on the first shows the second, which can go back or quit
 * the app. Accepting only calls the callback's onConform; this class does not dismiss itself
 * there.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.alibaba.fastjson.JSONObject;

public class PrivacyProtocolDialog extends Dialog implements View.OnClickListener {
    private TextView mTvWel, mTvTool, mTvPerMiss;
    private TextView mTvCancel, mTvConform;
    /**
     * mYsxy is the consent panel and mSq the refusal confirmation panel; each onClick branch that
     * touches them hides one and shows the other.
     */
    private View mSq, mYsxy;
    private TextView mTvSqCancel, mTvSqConformagin, mTvSqysxy, mTvsqxytips;
    private Activity mContext;
    private OnPrivacyProtocolCallback onPrivacyProtocolCallback;

    /**
     * The context must be an Activity, because it is cast here and later used for window metrics,
     * finish() and as the host of link dialogs; any other Context throws ClassCastException.
     */
    public PrivacyProtocolDialog(Context context, OnPrivacyProtocolCallback onPrivacyProtocolCallback) {
        super(context, ResUtils.getIdentifier(context, "fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with the empty onBackPressed, this means neither outside touches nor the back
        // key close the dialog, so it is left only through its buttons.
        setCanceledOnTouchOutside(false);
        this.mContext = (Activity) context;
        this.onPrivacyProtocolCallback = onPrivacyProtocolCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(
                ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips", "layout"),
                null);
        setContentView(dialogView);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        getWindow().setGravity(Gravity.CENTER);
        // Width is 90% of the display width, truncated to int: a 1080-pixel-wide display gives 972
        // pixels, while height wraps the content.
        getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView(dialogView);
        initListener();
    }

    /**
     * initData links fixed offsets in this text: chars 24..28 are 用户协议 and chars 29..33 are 隐私政策.
     * Editing the wording before them moves the links onto the wrong characters.
     */
    private final String mWel = "在您使用游戏服务前，请您仔细阅读并充分以下条款：用户协议、隐私政策。 \n\n" +
            "阅读时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条\n款、约定争议解决方式和司法管辖的条款。 \n\n" +
            "如您已经仔细阅读并同意用户协议、隐私政策，请点击“同意”开始使用我们的服务，如果您对本协议的任何条款有异议，您可以选择“不同意并退出”并退出游戏";

    private final String mTvSqxy = "不授权同意《用户协议》和《隐私政策》将无法进行游戏";
    private final String mTvSqexit = "是否确认退出游戏";


    private void initView(View dialogView) {
        mTvWel = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_wel", "id"));
        mTvTool = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_tool", "id"));
        mTvPerMiss = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_permissions", "id"));
        mTvCancel = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_cancel", "id"));
        mTvConform = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_conform", "id"));
        mYsxy = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_ysxy", "id"));
        mSq = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_canceltips", "id"));
        mTvSqCancel = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_cancelsq", "id"));
        mTvSqConformagin = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_conformagin", "id"));
        mTvSqysxy = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_sqxy", "id"));
        mTvsqxytips = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_cancelpermission", "id"));
        initData();
    }

    /**
     * Makes builder[start, end) tappable, opening the message dialog for url on the given
     * Activity. The span reacts only once its TextView has a LinkMovementMethod, which every
     * caller sets.
     */
    private void clickSpan(SpannableStringBuilder builder, Activity activity, int start, int end, final String url) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyDialogManager.showPrivacyProtocolMsgDialog(activity, url);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void initData() {
        // Both URLs come from the same "agreement" object. userUrl being null or empty picks which
        // set of links is built below, while hideUrl is used unchecked in both branches.
        String userUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        String hideUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        if (userUrl == null || userUrl.isEmpty()) {
            // Removing 用户协议、 (five chars) moves 隐私政策 from 29..33 to 24..28, so the single link
            // below still lands on the privacy policy title.
            String text = mWel.replace("用户协议、", "");
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            /*
             * 设置部分文字点击事件
             */
            clickSpan(builder, mContext, 24, 28, hideUrl);
            // Paints the same range in #3372C2 with the underline turned off.
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
            // keeps the tapped range from being shaded on press.
            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(builder);
            mTvWel.setHighlightColor(Color.TRANSPARENT);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(mWel);
            /*
             * 设置部分文字点击事件
             */
            clickSpan(builder, mContext, 24, 28, userUrl);
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second link covers 隐私政策 at 29..33, just after the 、 at index 28.
            clickSpan(builder, mContext, 29, 33, hideUrl);
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 29, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(builder);
            mTvWel.setHighlightColor(Color.TRANSPARENT);
        }
        // The refusal panel text follows the same rule as the welcome text: both titles link when
        // a userUrl exists.
        if (userUrl == null || userUrl.isEmpty()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(mTvSqxy);
            // Chars 12..18 of mTvSqxy are 《隐私政策》, brackets included; with no userUrl only it is
            // linked.
            clickSpan(builder, mContext, 12, 18, hideUrl);
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(builder);
            mTvSqysxy.setHighlightColor(Color.TRANSPARENT);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(mTvSqxy);
            // Chars 5..11 of mTvSqxy are 《用户协议》.
            clickSpan(builder, mContext, 5, 11, userUrl);
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickSpan(builder, mContext, 12, 18, hideUrl);
            builder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(builder);
            mTvSqysxy.setHighlightColor(Color.TRANSPARENT);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(mTvSqexit);
        // Chars 4..8 of 是否确认退出游戏 are 退出游戏, colored like the links but not clickable.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3372C2")), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvsqxytips.setText(builder);
    }

    /**
     * All four buttons share this dialog as listener, and onClick tells them apart by view id.
     */
    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvConform.setOnClickListener(this);
        mTvSqCancel.setOnClickListener(this);
        mTvSqConformagin.setOnClickListener(this);
    }

    /**
     * Ignores the back key, so it neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Refusing closes nothing here; it swaps to the confirmation panel, from which the player
        // may go back or quit.
        if (v.getId() == mTvCancel.getId()) {
            //拒绝协议
            mYsxy.setVisibility(View.GONE);
            mSq.setVisibility(View.VISIBLE);
        } else if (v.getId() == mTvConform.getId()) {
            //同意协议
            onPrivacyProtocolCallback.onConform();
        } else if (v.getId() == mTvSqCancel.getId()) {
            //拒绝隐私协议、权限，退出游戏
            //1.提交隐私协议拒绝信息
            if (SPUtil.getInstance().get("x8DeviceId", "").isEmpty()) {
                // Reached only when the stored "x8DeviceId" is missing or empty, since an empty
                // string is the default passed to get.
                submitDataInfo();
            }
            //2.退出游戏
            dismiss();
            // The order is dismiss, then finish the Activity, then System.exit(0), which ends the
            // whole process. The callback is never told of the refusal.
            mContext.finish();
            System.exit(0);
        } else if (v.getId() == mTvSqConformagin.getId()) {
            // Going back restores the consent panel and leaves the decision still pending.
            mSq.setVisibility(View.GONE);
            mYsxy.setVisibility(View.VISIBLE);
        }
    }

    private void submitDataInfo() {
    }
}
