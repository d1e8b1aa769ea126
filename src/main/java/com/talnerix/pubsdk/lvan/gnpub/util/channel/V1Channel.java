/*
 * Lazily created singleton. It opens the installed APK, found through PUBSDK's application, as a
 * ZipFile and returns the archive comment.
 */
package com.talnerix.pubsdk.lvan.gnpub.util.channel;

import com.talnerix.pubsdk.platform.PUBSDK;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the promotion id kept in the ZIP comment of the installed APK.
 */
public class V1Channel {
    private static V1Channel instance;

    private V1Channel() {
    }

    public static V1Channel getInstance() {
        if (instance == null) {
            instance = new V1Channel();
        }
        return instance;
    }

    /**
     * @return the ZIP comment of the installed APK, or null when it has none or can't be read.
     */
    public String getPromote() {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(PUBSDK.getApplication().getApplicationInfo().sourceDir);
            // getComment returns null when the archive has no comment.
            return zipFile.getComment();
        } catch (IOException e) {
            // An unreadable APK is reported as null, the same as an APK with no comment, so
            // callers cannot tell the two apart.
            return null;
        } finally {
            // Closes the file on both paths. A close error is dropped, since the comment has
            // already been read.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
