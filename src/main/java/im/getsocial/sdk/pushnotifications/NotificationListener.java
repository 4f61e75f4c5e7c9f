package im.getsocial.sdk.pushnotifications;

/**
 * Receives push notifications; the repository only keeps it.
 */
public interface NotificationListener {
}
