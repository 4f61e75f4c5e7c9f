package hardlight.hlcrashreport;

public final class R
{
    private R()
    {
    }
}
