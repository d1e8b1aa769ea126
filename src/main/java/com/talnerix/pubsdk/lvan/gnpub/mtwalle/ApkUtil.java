/*
 * Reads the APK Signing Block in two steps. findApkSigningBlock uses findCentralDirectoryOffset to
 * reach the EOCD record, checks the 24-byte footer just before the central directory, then reads
 * the whole block and checks its size. findIdValues then walks the pairs in that buffer. All file
 * access goes through read, which fills a little-endian buffer from an absolute offset and leaves
 * the channel's own position unchanged. Structural problems raise SignatureNotFoundException, and
 * I/O failures raise IOException.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block of a ZIP file and splits it into its ID-value pairs.
 * <p>
 * Layout: the block sits right before the central directory, whose offset is in the End of
 * Central Directory record. The block starts with its size (uint64, not counting this field),
 * then the ID-value pairs (uint64 length, uint32 id, value of length - 4 bytes), and ends with
 * the same size (uint64) and the magic "APK Sig Block 42". All numbers are little-endian.
 */
public final class ApkUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;
    /**
     * The comment length is a uint16, so at most 65535 comment bytes can follow the EOCD record,
     * which bounds the backward scan.
     */
    private static final int MAX_COMMENT_LENGTH = 0xffff;

    private static final byte[] APK_SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    // size (8) + magic (16)
    private static final int APK_SIG_BLOCK_FOOTER_SIZE = 24;
    // leading size (8) + footer, with no pairs
    private static final int APK_SIG_BLOCK_MIN_SIZE = 8 + APK_SIG_BLOCK_FOOTER_SIZE;

    private ApkUtil() {
    }

    /**
     * @return the whole signing block (position 0, little-endian) and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel)
            throws IOException, SignatureNotFoundException {
        long cdOffset = findCentralDirectoryOffset(fileChannel);
        // At least 32 bytes (the leading size plus the footer) must fit before the central
        // directory. For example, a cdOffset of 20 fails here before any read at a negative
        // offset.
        if (cdOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("No room for an APK Signing Block before the central directory");
        }
        ByteBuffer footer = read(fileChannel, cdOffset - APK_SIG_BLOCK_FOOTER_SIZE, APK_SIG_BLOCK_FOOTER_SIZE);
        // Footer bytes 8 to 23 hold the magic, and bytes 0 to 7 hold the size read below.
        byte[] magic = Arrays.copyOfRange(footer.array(), 8, APK_SIG_BLOCK_FOOTER_SIZE);
        if (!Arrays.equals(magic, APK_SIG_BLOCK_MAGIC)) {
            throw new SignatureNotFoundException("No APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The size excludes its own leading 8-byte field. It must therefore be at least 24, leave
        // room for that field before cdOffset, and still fit an int once 8 is added. For example,
        // a sizeInFooter of 4088 with a cdOffset of 10000 gives a totalSize of 4096 and a
        // blockOffset of 5904.
        if (sizeInFooter < APK_SIG_BLOCK_FOOTER_SIZE || sizeInFooter > cdOffset - 8
                || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = cdOffset - totalSize;
        ByteBuffer block = read(fileChannel, blockOffset, totalSize);
        // The leading and trailing sizes must agree, because the magic alone does not prove where
        // the block begins.
        long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: " + sizeInHeader + " vs " + sizeInFooter);
        }
        // The returned buffer has position 0 and limit totalSize, and findIdValues walks exactly
        // that range.
        return new Pair<>(block, blockOffset);
    }

    /**
     * @return the values of the block's ID-value pairs by id; each value is a slice of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        // Works on a duplicate so the caller's position and limit stay unchanged. The order is set
        // again because duplicate always produces a big-endian buffer.
        ByteBuffer block = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int start = block.position();
        // end excludes the 24-byte footer, so the pairs lie between the leading size field and
        // end.
        int end = block.limit() - APK_SIG_BLOCK_FOOTER_SIZE;
        if (end - start < 8) {
            throw new SignatureNotFoundException("APK Signing Block too small");
        }
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int pos = start + 8;
        while (pos < end) {
            // Each pair needs at least 12 bytes: 8 for the length and 4 for the id.
            if (end - pos < 12) {
                throw new SignatureNotFoundException("Truncated ID-value pair at " + (pos - start));
            }
            long length = block.getLong(pos);
            // length counts the id and the value but not itself, so it is at least 4. For example,
            // at pos 8 with end 72, a length of 20 puts the id at 16 and a 16-byte value at 20 to
            // 36, and the next pair starts at 36.
            if (length < 4 || length > end - pos - 8) {
                throw new SignatureNotFoundException("ID-value pair length out of range at " + (pos - start));
            }
            int id = block.getInt(pos + 8);
            // Because this is a fresh duplicate, each returned slice is big-endian, so a reader of
            // multi-byte numbers in a value must set the order itself.
            ByteBuffer value = block.duplicate();
            value.limit(pos + 8 + (int) length);
            value.position(pos + 12);
            // For a repeated id the last value wins, but the LinkedHashMap keeps the id's first
            // place in iteration order.
            idValues.put(id, value.slice());
            pos += 8 + (int) length;
        }
        return idValues;
    }

    /**
     * Finds the End of Central Directory record by scanning back over a possible ZIP comment and
     * returns the central directory offset it gives.
     */
    private static long findCentralDirectoryOffset(FileChannel fileChannel)
            throws IOException, SignatureNotFoundException {
        long fileSize = fileChannel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("Not a ZIP file");
        }
        // The window is capped by the file size, so a file of exactly 22 bytes checks only the
        // position with no comment.
        int maxCommentLength = (int) Math.min(MAX_COMMENT_LENGTH, fileSize - EOCD_MIN_SIZE);
        int tailSize = maxCommentLength + EOCD_MIN_SIZE;
        ByteBuffer tail = read(fileChannel, fileSize - tailSize, tailSize);
        // Shortest comment first, so the EOCD nearest the end is tried first. A candidate counts
        // only if its own comment-length field reaches exactly to the end of the file.
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            // For example, with maxCommentLength 100 the tailSize is 122, so commentLength 0 gives
            // eocdPos 100, and each step moves one byte back.
            int eocdPos = tailSize - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(eocdPos) == EOCD_SIGNATURE
                    && (tail.getShort(eocdPos + EOCD_COMMENT_LENGTH_OFFSET) & 0xffff) == commentLength) {
                // The offset is an unsigned uint32, so it is masked into a long.
                return tail.getInt(eocdPos + EOCD_CD_OFFSET_OFFSET) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("No ZIP End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel fileChannel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A positional read may return fewer bytes than requested, so the loop continues from
            // the buffer's position. A return of -1 means the range runs past the end of the file.
            if (fileChannel.read(buffer, offset + buffer.position()) < 0) {
                throw new EOFException("Unexpected end of file at " + (offset + buffer.position()));
            }
        }
        // flip sets the position to 0 and the limit to the bytes read, which equals size.
        buffer.flip();
        return buffer;
    }
}
