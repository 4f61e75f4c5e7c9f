package hardlight.hlnotifications;

public final class R
{
    private R()
    {
    }

    public static final class color
    {
        public static int notification_color = 2131099809;
    }

    public static final class raw
    {
        public static int notification_sound = 2131820561;
    }

    public static final class string
    {
        public static int default_notification_channel_id = 2131886224;
    }
}
