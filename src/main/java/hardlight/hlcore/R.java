package hardlight.hlcore;

public final class R {
    private R() {}
}
