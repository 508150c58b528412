/*
 * Creates LiveTvViewModel instances: get pulls a ContentRepository from the held provider and
 * passes it to newInstance, which calls the constructor; create builds the factory around a
 * provider.
 */
package com.talrenor.presentation.viewmodel;

import com.talrenor.domain.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveTvViewModel_Factory implements Factory<LiveTvViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  public LiveTvViewModel_Factory(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Resolves the provider on every call, so each get yields a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static LiveTvViewModel_Factory create(Provider<ContentRepository> repositoryProvider) {
    return new LiveTvViewModel_Factory(repositoryProvider);
  }

  public static LiveTvViewModel newInstance(ContentRepository repository) {
    return new LiveTvViewModel(repository);
  }
}
