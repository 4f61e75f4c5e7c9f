/*
 * Holds one public static, non-final string field other code can read.
 */
package com.calvotor.gamelib;

public class TokenMap
{
    public static String GCM_BASE64_RSA = "YOUR_BASE64_RSA_PUBLIC_KEY";

}
