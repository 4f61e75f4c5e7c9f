package hardlight.hlcompliance;

public final class R {
    private R() {}
}
