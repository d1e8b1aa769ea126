/*
 * Pins down the string helpers: SignUtils link strings under its three flags, parameter filtering
 * and decoding, null handling, and resource names taken from URLs. It also checks the md5 and sha
 * helpers of two packages against fixed lowercase hex digests.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Public helpers (job 19): SignUtils link strings and filters, the lvan and the GLog EncryptUtils. */
public class SignAndEncryptUtilsTest {

    @Test
    public void linkStringsAndFilters() {
        // LinkedHashMap keeps the insertion order b, sign, SIGN_TYPE, empty, a, nil, so unsorted
        // output shows that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "x y&z");
        params.put("sign", "s1");
        params.put("SIGN_TYPE", "MD5");
        params.put("empty", "");
        params.put("a", "1");
        params.put("nil", null);

        // With all flags on, keys are sorted, sign and SIGN_TYPE are dropped along with empty and
        // null values, and values are form-encoded (a space becomes +, & becomes %26).
        assertEquals("a=1&b=x+y%26z", SignUtils.createLinkString(params, true, true, true));
        // With all flags off, keys keep their original order, values stay raw, and null is written
        // as an empty value.
        assertEquals("b=x y&z&sign=s1&SIGN_TYPE=MD5&empty=&a=1&nil=",
                SignUtils.createLinkString(params, false, false, false));
        // With only the middle flag off, every key is kept; sorting is case-sensitive, so
        // SIGN_TYPE comes before a.
        assertEquals("SIGN_TYPE=MD5&a=1&b=x+y%26z&empty=&nil=&sign=s1",
                SignUtils.createLinkString(params, true, false, true));
        // Building link strings leaves the input map untouched.
        assertEquals(6, params.size());

        Map<String, String> encoded = new LinkedHashMap<>();
        encoded.put("k", "x%20y%E4%B8%AD");
        encoded.put("sign", "s");
        // The true flag drops sign and decodes the percent-encoded UTF-8 value.
        Map<String, String> decoded = SignUtils.paraFilter(encoded, true);
        assertEquals(1, decoded.size());
        assertEquals("x y中", decoded.get("k"));
        assertTrue(SignUtils.paraFilter(null, false).isEmpty());
        assertNull(SignUtils.getEncodeStr(""));
        assertNull(SignUtils.getDecodeStr(null));

        // The name is the part after the last slash; a string with no slash has no name.
        assertEquals("b.png", SignUtils.getUrlResName("http://127.0.0.1:18765/web/a/b.png"));
        assertNull(SignUtils.getUrlResName("b.png"));
    }

    @Test
    public void lvanEncryptUtilsGiveLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        // A non-ASCII input pins the byte encoding the helper hashes; blank or null input gives
        // null.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", EncryptUtils.md5("中文"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha("abc"));
        assertNull(EncryptUtils.md5(" "));
        assertNull(EncryptUtils.sha(null));
    }

    @Test
    public void glogEncryptUtilsGiveLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.talnerix.glog.utils.EncryptUtils.md5("abc"));
        // The glog copy gets its own non-ASCII sha case; empty input gives null there too.
        assertEquals("7be2d2d20c106eee0836c9bc2b939890a78e8fb3", com.talnerix.glog.utils.EncryptUtils.sha("中文"));
        assertNull(com.talnerix.glog.utils.EncryptUtils.md5(""));
    }
}
