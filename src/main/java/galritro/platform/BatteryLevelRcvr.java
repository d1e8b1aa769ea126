/*
 * Keeps the latest battery percentage and charging status from ACTION_BATTERY_CHANGED broadcasts,
 * registering itself on the application context as soon as it is constructed; other classes read
 * the public fields.
 */
package galritro.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryLevelRcvr extends BroadcastReceiver {
    public BatteryLevelRcvr(Activity context){
        context.getApplicationContext().registerReceiver(this,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // keep the previous level when the extras are missing or invalid
        if (rawlevel >= 0 && scale > 0) {
            // For example, level 45 with scale 50 gives 4500 / 50 = 90 percent.
            this.batteryLevel = (rawlevel * 100) / scale;
        }

        // Status is updated even when the level extras are invalid, and becomes -1 if the extra is
        // absent.
        this.status=intent.getIntExtra("status", -1);
    }
    /**
     * Stays 0 until the first broadcast is handled.
     */
    public int batteryLevel=0;
    public int status=0;
}
