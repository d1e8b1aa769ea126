/*
 * Lazily created singleton that maps plugin type numbers to class names. loadPluginInfo fills the
 * map from the assets config, and initPlugin later creates an instance by reflection, passing
 * PUBSDKPlatform's current activity. initPlugin finds nothing until loadPluginInfo has run, and it
 * returns null rather than throwing on any failure.
 */
package com.talnerix.pubsdk.plugin.factory;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.pubsdk.constants.PUBPluginConstants;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂：读取 assets 中的 pub_plugin_config.xml（每个 plugin 元素带 type 和 name），
 * 按类型创建插件实例。插件类需有一个 (Activity) 构造方法。
 */
public class PUBPluginFactory {

    private static PUBPluginFactory instance;
    private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PUBPluginFactory() {
    }

    public static PUBPluginFactory getInstance() {
        if (instance == null) {
            instance = new PUBPluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件配置。再次调用会重新读取同一份配置，结果不变。
     */
    public void loadPluginInfo(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(PUBPluginConstants._PUB_PLUGIN_CONFIG_XML);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // The map is cleared only after the file has opened, so a missing file leaves earlier
            // entries in place. A parse error partway through keeps the entries read so far.
            supportedPlugins.clear();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    // A missing or non-numeric attribute throws here, and the catch then ends the
                    // whole load. When a type appears twice, the last name wins.
                    supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                    Logger.d("plugin config: type=" + type + " name=" + name);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.e("load " + PUBPluginConstants._PUB_PLUGIN_CONFIG_XML + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 创建指定类型的插件，未配置或创建失败时返回 null
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Logger.d("no plugin configured for type " + type);
            return null;
        }
        try {
            Class<?> clz = Class.forName(name);
            // The class needs a constructor whose only parameter is Activity. Every call builds a
            // new instance, and nothing is cached.
            return clz.getDeclaredConstructor(Activity.class).newInstance(PUBSDKPlatform.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("init plugin " + name + " failed: " + e);
        }
        return null;
    }
}
