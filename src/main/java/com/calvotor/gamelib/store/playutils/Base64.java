package com.calvotor.gamelib.store.playutils;

/**
 * Base64 for store receipts, handed to the platform's encoder.
 */
public final class Base64
{
    /**
     * One line with no breaks, since the receipt is one field of a newline-separated message.
     */
    public static String encode(byte[] source)
    {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
