package im.getsocial.sdk.core.component;

/**
 * How long a repository's state lives: APP keeps it for the whole run of the app.
 */
public enum RepositoryScope {
  APP
}
