/*
 * True when the string is null or has length zero.
 */
package hardlight.hlcore;

public final class CoreUtilities
{
    public static boolean IsNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
