// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// the plugin interface MainActivity and CPSDKBridge drive the engine through.
package layaair.game.IMarket;

import android.view.View;

/**
 * The game engine as a plugin of the host activity.
 */
public interface IPlugin {

    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int type);

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();
}
