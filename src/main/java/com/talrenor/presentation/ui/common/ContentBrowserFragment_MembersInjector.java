/*
 * Injects a ContentBrowserFragment of any element type T with a ContentRepository and a
 * LockManager. injectMembers pulls one value from each stored provider and writes them straight
 * into the fragment's fields. T only matches the fragment's generic type; the injected values do
 * not depend on it. The static inject methods let callers set either field on its own.
 */
package com.talrenor.presentation.ui.common;

import com.talrenor.domain.repository.ContentRepository;
import com.talrenor.util.LockManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentBrowserFragment_MembersInjector<T> implements MembersInjector<ContentBrowserFragment<T>> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<LockManager> lockManagerProvider;

  public ContentBrowserFragment_MembersInjector(Provider<ContentRepository> repositoryProvider,
      Provider<LockManager> lockManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.lockManagerProvider = lockManagerProvider;
  }

  public static <T> MembersInjector<ContentBrowserFragment<T>> create(
      Provider<ContentRepository> repositoryProvider, Provider<LockManager> lockManagerProvider) {
    return new ContentBrowserFragment_MembersInjector<T>(repositoryProvider, lockManagerProvider);
  }

  @Override
  public void injectMembers(ContentBrowserFragment<T> instance) {
    // The repository is assigned before the lock manager; if the lock manager provider throws,
    // repository stays set.
    injectRepository(instance, repositoryProvider.get());
    injectLockManager(instance, lockManagerProvider.get());
  }

  public static <T> void injectRepository(ContentBrowserFragment<T> instance,
      ContentRepository repository) {
    instance.repository = repository;
  }

  public static <T> void injectLockManager(ContentBrowserFragment<T> instance,
      LockManager lockManager) {
    instance.lockManager = lockManager;
  }
}
