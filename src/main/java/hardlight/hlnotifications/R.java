package hardlight.hlnotifications;

public final class R
{
    private R()
    {
    }
}
