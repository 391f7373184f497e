package com.quatatix.vivatb.utils;

/**
 * Stand-in for the decoder of the layer's encoded constants: it does no decoding and hands the
 * text back as it is, so encoded constants stay encoded.
 */
public class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
