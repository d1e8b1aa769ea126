/*
 * Implements the engine's IPluginRuntimeProxy for one activity. getCacheDir answers with the
 * absolute path of that activity's cache directory.
 */
package galritro.platform;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's host: gives it the activity's cache directory.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getCacheDir() {
        return mActivity.getCacheDir().getAbsolutePath();
    }
}
