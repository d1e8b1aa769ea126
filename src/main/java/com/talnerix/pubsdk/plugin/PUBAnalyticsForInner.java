/*
 * Fans internal analytics calls out to every analytics plugin the factory can create. init() must
 * run first. It asks PUBPluginFactory for each plugin type in the inner-analytics range and keeps
 * the non-null results in a list. Every forwarding method then walks that list in insertion order
 * and calls the same-named method on each plugin. Before init(), or when no plugin loads, all
 * calls do nothing.
 */
package com.talnerix.pubsdk.plugin;

import android.app.Activity;
import android.webkit.WebView;

import com.talnerix.pubsdk.channelapi.PUBIAnalyticsForInner;
import com.talnerix.pubsdk.constants.PUBPluginConstants;
import com.talnerix.pubsdk.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部统计SDK功能代理<br/>
 * 将调用分发给所有已加载的统计插件
 *
 */
public class PUBAnalyticsForInner {
    /**
     * Created lazily on the first getInstance() call, so every caller shares one plugin list.
     */
    private static PUBAnalyticsForInner instance;
    /**
     * Only init() fills this list, and every forwarding method reads it. It starts empty, so calls
     * made before init() are no-ops.
     */
    private List<PUBIAnalyticsForInner> analyticsPlugins;

    private PUBAnalyticsForInner() {
        analyticsPlugins = new ArrayList<PUBIAnalyticsForInner>();
    }

    public static PUBAnalyticsForInner getInstance() {
        if (instance == null) {
            instance = new PUBAnalyticsForInner();
        }
        return instance;
    }

    //初始化所有插件
    public void init() {
        // Both bounds are inclusive, so every type id from PLUGIN_TYPE_ANALYTICS_INNER_CP through
        // PLUGIN_TYPE_ANALYTICS_INNER_THIRD4 is tried, and a type for which initPlugin returns
        // null is skipped. Each call appends without clearing the list, so a second init() call
        // adds the same types again.
        for (int i = PUBPluginConstants.PLUGIN_TYPE_ANALYTICS_INNER_CP; i <= PUBPluginConstants.PLUGIN_TYPE_ANALYTICS_INNER_THIRD4; i++) {
            PUBIAnalyticsForInner subPlugin = (PUBIAnalyticsForInner) PUBPluginFactory.getInstance().initPlugin(i);
            if (subPlugin != null) {
                analyticsPlugins.add(subPlugin);
            }
        }
    }

    //内部SDK初始化
    public void initSDK(Activity activity) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // Each plugin call has its own try/catch. An exception from one plugin is printed,
                // and the remaining plugins still receive the call. Every method below repeats
                // this pattern.
                plugin.initSDK(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //统计日志
    public void onEventLog(String eventName, JSONObject property) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.onEventLog(eventName, property);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //监听游戏中的订单
    public void onOrder(PUBPayParams payParams) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // PUBPay calls this before handing the order to the pay plugin. Plugins therefore
                // see the order whatever the payment result, and via pay() they see it even when
                // an empty order ID then stops the payment.
                plugin.onOrder(payParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //H5游戏使用
    public void setJavascriptMonitor(WebView webview) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.setJavascriptMonitor(webview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //自定义登录
    public void setLogin(String customInfo) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.setLogin(customInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //支付结果统计
    public void setPurchase(PUBPayParams payParams, boolean succ) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // succ is passed through unchanged, so each plugin receives the same payment
                // outcome.
                plugin.setPurchase(payParams, succ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //注册统计
    public void setRegister(String userID, String roleName, boolean succ) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.setRegister(userID, roleName, succ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //提交游戏角色数据
    public void submitExtraData(PUBGameUserExtraData extraData) {
        if (analyticsPlugins.size() == 0) {
            return;
        }

        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // PUBUser.submitExtraData reaches this only after the user plugin has already
                // received the same data.
                plugin.submitExtraData(extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
