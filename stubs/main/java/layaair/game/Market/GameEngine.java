// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// no game runs; the engine records the options and lifecycle calls it gets and shows the game URL.
package layaair.game.Market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine plugin whose view is a plain text view showing the game URL.
 */
public class GameEngine implements IPlugin {

    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<String, String>();
    private IPluginRuntimeProxy mProxy;
    private String mCacheDir;
    private TextView mView;
    private String mState = "created";

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int type) {
        mCacheDir = mProxy.getCacheDir();
        mState = "inited";
    }

    @Override
    public View game_plugin_get_view() {
        if (mView == null) {
            mView = new TextView(mContext);
            mView.setGravity(Gravity.CENTER);
            mView.setText(mOptions.get("gameUrl"));
        }
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        mState = "paused";
    }

    @Override
    public void game_plugin_onResume() {
        mState = "resumed";
    }

    @Override
    public void game_plugin_onDestory() {
        mState = "destroyed";
    }

    /**
     * The last lifecycle step: created, inited, paused, resumed or destroyed.
     */
    public String getState() {
        return mState;
    }

    public String getCacheDir() {
        return mCacheDir;
    }
}
