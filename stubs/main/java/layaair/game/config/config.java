// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// the engine's reader of assets/config.ini.
package layaair.game.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings from config.ini: key=value lines; lines starting with ';' or '#' and [section] lines
 * are skipped.
 */
public class config {

    private static config instance;

    private final Map<String, String> mProperties = new HashMap<String, String>();

    /**
     * From the CheckNetwork key; only "0" turns the network check off.
     */
    public boolean m_bCheckNetwork = true;

    public static synchronized config GetInstance() {
        if (instance == null) {
            instance = new config();
        }
        return instance;
    }

    /**
     * Replaces the settings with the ones read from the stream, and closes it.
     */
    public void init(InputStream is) {
        mProperties.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith(";") || line.startsWith("#") || line.startsWith("[") || eq < 0) {
                    continue;
                }
                mProperties.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key) {
        return mProperties.get(key);
    }

    public String getProperty(String key, String def) {
        String value = mProperties.get(key);
        return value == null ? def : value;
    }
}
