/*
 * Forwards the two earliest application hooks first to PUBSDK and then to CPSDKPlatform, each time
 * after the framework's own super call.
 */
package talnerix.dyj;

import android.app.Application;
import android.content.Context;

import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.pubsdk.platform.PUBSDK;

/**
 * Application named in the manifest: hands the application hooks to the PUB SDK and the CP
 * platform, which load the settings and plugin config there.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The same base context is passed to the CP platform as both of its arguments.
        PUBSDK.attachBaseContext(base);
        CPSDKPlatform.getInstance().onAppAttachBaseContext(base, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PUBSDK.initApplication(this);
        CPSDKPlatform.getInstance().onAppCreate(this);
    }
}
