/*
 * Sends a string holding a single quote, double quotes, a backslash and CR/LF, then a JSONObject,
 * through JSEvent.call, and compares the exact script produced by each.
 */
package galritro.platform;

import static org.junit.Assert.assertEquals;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Test;

/** Values reach the script inside single-quoted literals: quotes, backslashes and line breaks escaped. */
public class JSEventTest {

    private static String last() {
        return ConchJNI.scripts.get(ConchJNI.scripts.size() - 1);
    }

    @Test
    public void argumentsAreEscapedForTheScript() throws Exception {
        // Only the single quote, backslash, CR and LF gain a backslash; double quotes pass through
        // unchanged.
        JSEvent.call(JSEvent.ERROR, "it's \"C:\\temp\"\r\nnext");
        assertEquals("if(window['ConchListener']){ConchListener.instance.call('error', "
                + "'it\\'s \"C:\\\\temp\"\\r\\nnext')}", last());

        // For a JSONObject, its JSON text is escaped. JSON has already written the newline as \n,
        // whose backslash is then doubled. Unlike the string form, no space follows the comma.
        JSEvent.call("deviceEnv", new JSONObject().put("name", "O'Neil\nJr"));
        assertEquals("if(window['ConchListener']){ConchListener.instance.call('deviceEnv',"
                + "'{\"name\":\"O\\'Neil\\\\nJr\"}')}", last());
    }
}
