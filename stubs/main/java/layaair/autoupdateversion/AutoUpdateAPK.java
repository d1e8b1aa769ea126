// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// its APK update checker is not rebuilt.
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * Update checker that finds no update: it answers 1 (continue) through the first callback.
 */
public class AutoUpdateAPK {

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback, ValueCallback<Integer> errorCallback) {
        callback.onReceiveValue(1);
    }
}
