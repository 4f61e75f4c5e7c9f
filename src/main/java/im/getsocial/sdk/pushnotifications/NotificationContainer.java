package im.getsocial.sdk.pushnotifications;

/**
 * A received push notification, held until it is handed out.
 */
public class NotificationContainer {
}
