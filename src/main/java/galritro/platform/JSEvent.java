/*
 * Sends named events to JS by building a script that calls ConchListener.instance.call with the
 * name and an optional string or JSON-text argument, then runs it through ConchJNI.RunJS. The
 * window check makes the script do nothing when no listener is defined. Every name and argument
 * goes through escapeJs so that it cannot end the quoted literal it sits in.
 */
package galritro.platform;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public class JSEvent {
    public static final String NO_PLATFORM_CLIENT = "noPlatformClient";
    public static final String ERROR = "error";
    public static final String APP_DOWNLOAD = "appDownload";
    public static final String APP_DOWNLOAD_COMPLETE="appDownloadComplete";
    public static final String APP_DOWNLOAD_ERROR="appDownloadError";

    public static void call(String func){
        ConchJNI.RunJS("if(window['ConchListener']){ConchListener.instance.call('" + escapeJs(func) + "')}");
    }
    public static void call(String func,String arg){
        ConchJNI.RunJS("if(window['ConchListener']){ConchListener.instance.call('" + escapeJs(func) + "', '" + escapeJs(arg) + "')}");
    }
    public static void call(String func,JSONObject json){
        // The JSON is passed as one string, so the listener receives text and not an object.
        ConchJNI.RunJS("if(window['ConchListener']){ConchListener.instance.call('" + escapeJs(func) + "','" + escapeJs(json.toString()) + "')}");
    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value){
        // String concatenation turns the null into the text null, so JS receives the string
        // 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes are not doubled
        // again; for example it's becomes it\'s. U+2028 and U+2029 end a line in JavaScript
        // source, so they are escaped as well.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
