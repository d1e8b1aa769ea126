// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// answers to the game's Java calls become scripts handed to ConchJNI.RunJS.
package layaair.game.browser;

import org.json.JSONObject;

/**
 * Sends the result of a Java call back to the game.
 */
public class ExportJavaFunction {

    /**
     * Runs conch.platCallBack('class name', 'method', 'value as string'); a null value is sent as
     * null.
     */
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        String arg = value == null ? "null" : JSONObject.quote(value.toString());
        ConchJNI.RunJS("conch.platCallBack(" + JSONObject.quote(cls.getName()) + ","
                + JSONObject.quote(method) + "," + arg + ")");
    }
}
