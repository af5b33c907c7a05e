/*
 * Converts strings to and from UTF-8 percent-encoded text.
 */
package com.telririx.bklib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 percent-encoding with the rules of JavaScript's encodeURIComponent/decodeURIComponent.
 */
public class EncodingUtils {

    public static String encodeURIComponent(String s) {
        try {
            // URLEncoder does HTML form encoding, so a space becomes '+' and ! ' ( ) ~ are
            // escaped. The replacements undo that: "a b!" encodes to "a+b%21" and ends as
            // "a%20b!".
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, since every Java platform must support UTF-8.
            throw new RuntimeException(e);
        }
    }

    public static String decodeURIComponent(String s) {
        try {
            // '+' stays a plus sign, as in JavaScript.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
