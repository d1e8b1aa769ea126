/*
 * Reads one entry of an APK's signing block by integer id and returns its raw bytes or its UTF-8
 * text. get calls getAll, which locates the block through ApkUtil and maps each id to a buffer
 * over its value. get then picks the requested id and copies those bytes out. An I/O error, a
 * missing signing block or an absent id each yields null instead of an exception.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {

   private PayloadReader() {
   }

   /**
    * Gets an {@code APK Signing Block} entry with the provided ID/type from the provided APK.
    *
    * @return entry's value or {@code null} if the entry isn't present.
    */
   public static byte[] get(File apkFile, int entryId) {
      Map<Integer, ByteBuffer> entries = getAll(apkFile);
      if (entries == null) return null;
      ByteBuffer entryValue = entries.get(entryId);
      if (entryValue == null) return null;
      return getBytes(entryValue);
   }

   /**
    * Opens the file read-only and returns the id-to-value map. The finally block closes the
    * channel and then the file on every path and swallows close errors. If either caught exception
    * occurs, execution falls through to the final null.
    */
   private static Map<Integer, ByteBuffer> getAll(File apkFile) {
      RandomAccessFile f = null;
      FileChannel fileChannel = null;
      try {
         f = new RandomAccessFile(apkFile, "r");
         fileChannel = f.getChannel();
         Pair<ByteBuffer, Long> apkSigningBlockAndOffset =
                 ApkUtil.findApkSigningBlock(fileChannel);
         return ApkUtil.findIdValues(apkSigningBlockAndOffset.getFirst());
      } catch (IOException ignored) {
      } catch (SignatureNotFoundException ignored) {
      } finally {
         if (fileChannel != null) {
            try {
               fileChannel.close();
            } catch (IOException ignored) {
            }
         }
         if (f != null) {
            try {
               f.close();
            } catch (IOException ignored) {
            }
         }
      }
      return null;
   }

   /**
    * Copies only the window from position to limit, shifted by arrayOffset for buffers that are
    * slices of a larger array. With arrayOffset 8, position 4 and limit 20 it copies indices 12 up
    * to 28, which is 16 bytes. The buffer must be backed by an accessible array.
    */
   private static byte[] getBytes(ByteBuffer buffer) {
      byte[] array = buffer.array();
      int offset = buffer.arrayOffset();
      return Arrays.copyOfRange(array, offset + buffer.position(), offset + buffer.limit());
   }

   /**
    * Returns null both when the entry is absent and when decoding fails, so callers cannot tell
    * those two cases apart.
    */
   public static String getString(File apkFile, int entryId){
      byte[] bytes = get(apkFile,entryId);
      if(bytes==null) return null;
      try {
         return new String(bytes,"UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return null;
      }
   }
}
