// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// no script engine runs here; every script the game would run is recorded and printed.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry for scripts sent to the game.
 */
public class ConchJNI {

    /**
     * Every script passed to RunJS, oldest first. Read it from tests and the launcher.
     */
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String script) {
        scripts.add(script);
        System.out.println("[JS] " + script);
    }
}
