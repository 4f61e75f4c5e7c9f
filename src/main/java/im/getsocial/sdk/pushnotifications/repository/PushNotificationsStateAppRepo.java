/*
 * Holds app-scoped push notification state: whether registration has happened, the listeners that
 * receive notifications, and one pending notification kept for a short time. A notification saved
 * with savePendingPushNotificationWithExpiration can be read once through
 * getAndRemovePendingPushNotification, and only within five seconds. A read always empties the
 * slot, whether or not the value had expired.
 */
package im.getsocial.sdk.pushnotifications.repository;

import im.getsocial.sdk.core.component.Repository;
import im.getsocial.sdk.core.component.RepositoryScope;
import im.getsocial.sdk.pushnotifications.NotificationContainer;
import im.getsocial.sdk.pushnotifications.NotificationListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class PushNotificationsStateAppRepo implements Repository {

  /**
   * Five seconds, that is 5000 ms, added to the wall-clock time at the moment of saving.
   */
  private static final long PUSH_NOTIFICATION_EXPIRATION = TimeUnit.SECONDS.toMillis(5);

  public enum State {
    REGISTERED, NOT_REGISTERED
  }

  /**
   * Starts unregistered until updateState is called.
   */
  private State _currentState = State.NOT_REGISTERED;

  private ExpirableEntity<NotificationContainer> _pendingPushNotification;

  private NotificationListener _listener;
  private NotificationListener _defaultListener;

  public boolean isRegistered() {
    return _currentState == State.REGISTERED;
  }

  public void updateState(State newState) {
    _currentState = newState;
  }

  @Nullable
  public NotificationContainer getAndRemovePendingPushNotification() {
    if (_pendingPushNotification == null) {
      return null;
    }
    // Returns null if more than five seconds have passed, but the slot is still emptied on the
    // next line.
    NotificationContainer notificationContainer = _pendingPushNotification.getValue();
    _pendingPushNotification = null;
    return notificationContainer;
  }

  public void savePendingPushNotificationWithExpiration(@Nullable NotificationContainer notification) {
    // Saving null clears any earlier pending notification instead of storing it.
    if (notification == null) {
      _pendingPushNotification = null;
      return;
    }
    _pendingPushNotification = new ExpirableEntity<>(notification, PUSH_NOTIFICATION_EXPIRATION);
  }

  public void setNotificationListener(NotificationListener listener) {
    _listener = listener;
  }

  public void setDefaultNotificationListener(NotificationListener defaultListener) {
    _defaultListener = defaultListener;
  }

  @Nullable
  public NotificationListener getListener() {
    return _listener;
  }

  @Nullable
  public NotificationListener getDefaultListener() {
    return _defaultListener;
  }

  @Override
  public RepositoryScope getScope() {
    return RepositoryScope.APP;
  }


  /**
   * Pairs a value with an absolute expiry in epoch milliseconds, measured by the system clock.
   */
  private static class ExpirableEntity<T> {

    private final T value;
    private final long expirationTime;

    ExpirableEntity(T value, long timeout) {
      this.value = value;
      expirationTime = currentTime() + timeout;
    }

    private long currentTime() {
      return new Date().getTime();
    }

    @Nullable
    public T getValue() {
      return isExpired() ? null : value;
    }

    private boolean isExpired() {
      // The comparison is strictly less than: a value saved at 1000 ms expires at 6000, is still
      // returned at 6000 and is null from 6001.
      return expirationTime < currentTime();
    }
  }
}
