package im.getsocial.sdk.core.component;

/**
 * A store of state kept for the lifetime its scope names.
 */
public interface Repository {
  RepositoryScope getScope();
}
