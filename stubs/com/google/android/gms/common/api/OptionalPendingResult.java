/* Stand-in for Google Play services (sign-in, not rebuilt): a result that may be ready at once. */
package com.google.android.gms.common.api;

public final class OptionalPendingResult<R extends Result>
{
    private final R m_result;

    /** A null result is one that is not ready. */
    public OptionalPendingResult(R result)
    {
        m_result = result;
    }

    public boolean isDone()
    {
        return m_result != null;
    }

    public R get()
    {
        return m_result;
    }
}
