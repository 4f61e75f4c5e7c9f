package hardlight.hlwebview;

public final class R
{
    private R()
    {
    }
}
