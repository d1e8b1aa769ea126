/*
 * Builds three tiny zip files in a temporary folder and points the app's sourceDir at each in
 * turn: one has a channel pair in an APK Signing Block as well as a zip comment, one has only a
 * comment, and one has neither. After a single PUBSDK.init, each IWSDK.getIwAdId lookup runs fresh
 * and checks the order of precedence: channel first, then comment, then the fallback value.
 * PayloadReader is then queried directly for a missing block and for an unknown id. install must
 * run before each lookup, and adId clears the cached id so the new file is actually read.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

import android.app.Activity;

import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 17: the ad id comes from the APK's Walle channel, else its V1 zip comment, else pub_adid. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void walleChannelThenZipCommentThenPubAdid() throws Exception {
        // walle.apk carries both a channel and a comment, so getting "1001" shows that the
        // signing-block channel wins over the comment.
        File walle = apk("walle.apk", "2002", "{\"channel\":\"1001\"}");
        File v1 = apk("v1.apk", "2002", null);
        File plain = apk("plain.apk", null, null);

        install(walle);
        // Init runs once, with the walle file installed; later installs only swap sourceDir and
        // rely on adId to force a new read.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PUBSDK.init(host);
        assertEquals("1001", adId());
        install(v1);
        assertEquals("2002", adId());
        install(plain);
        // With neither source present, the id falls back to "100", the value expected from
        // pub_adid.
        assertEquals("100", adId());

        assertNull(PayloadReader.get(plain, WalleChannelReader.CHANNEL_BLOCK_ID));
        // An id with no pair in the block gives null rather than the value of some other pair.
        assertNull(PayloadReader.getString(walle, 0x12345678));
        // The reader returns the raw JSON value; picking "channel" out of it is left to the id
        // lookup above.
        assertEquals("{\"channel\":\"1001\"}", PayloadReader.getString(walle, WalleChannelReader.CHANNEL_BLOCK_ID));
    }

    private static void install(File apk) {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** IWSDK keeps the first id it finds for the process; each case starts from a fresh lookup. */
    private static String adId() throws Exception {
        Field cached = IWSDK.class.getDeclaredField("channelId");
        cached.setAccessible(true);
        cached.set(IWSDK.getInstance(), "");
        return IWSDK.getInstance().getIwAdId();
    }

    /** A zip with an optional comment and, when channelJson is given, an APK Signing Block holding it. */
    private File apk(String name, String comment, String channelJson) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the central directory and end record
        // before toByteArray reads the bytes.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        byte[] bytes = out.toByteArray();
        if (channelJson != null) {
            byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
            // A pair is an 8-byte length, a 4-byte id and the value; for the 18-byte JSON here
            // that makes 8 + 4 + 18 = 30 bytes.
            int pairs = 8 + 4 + value.length;
            // The block follows the APK Signing Block layout, all little-endian: an 8-byte size,
            // the pairs, the size again, then the 16-byte magic, so 8 + 30 + 24 = 62 bytes.
            ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
            // Both size fields hold the block length minus the leading size field (54 here), and
            // the pair length counts id plus value (22 here).
            block.putLong(pairs + 24).putLong(4 + value.length).putInt(WalleChannelReader.CHANNEL_BLOCK_ID).put(value);
            block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // The end-of-central-directory record is 22 bytes plus the comment; the comment is
            // ASCII, so its char count equals its byte count.
            int eocd = bytes.length - 22 - (comment == null ? 0 : comment.length());
            ByteBuffer zipBuf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // Offset 16 in that record holds the start of the central directory; the block must
            // sit just before that start, so the offset moves forward by the block size.
            int cdOffset = zipBuf.getInt(eocd + 16);
            zipBuf.putInt(eocd + 16, cdOffset + block.capacity());
            ByteArrayOutputStream withBlock = new ByteArrayOutputStream();
            // The output is the entries first, then the block, then the central directory and the
            // patched end record.
            withBlock.write(bytes, 0, cdOffset);
            withBlock.write(block.array());
            withBlock.write(bytes, cdOffset, bytes.length - cdOffset);
            bytes = withBlock.toByteArray();
        }
        File file = tmp.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
