/*
 * Creates SeriesViewModel instances: get pulls a ContentRepository from the held provider and
 * passes it to newInstance, which calls the constructor; create builds the factory around a
 * provider.
 */
package com.talrenor.presentation.viewmodel;

import com.talrenor.domain.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesViewModel_Factory implements Factory<SeriesViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  public SeriesViewModel_Factory(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SeriesViewModel get() {
    // Resolves the provider on every call, so each get yields a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static SeriesViewModel_Factory create(Provider<ContentRepository> repositoryProvider) {
    return new SeriesViewModel_Factory(repositoryProvider);
  }

  public static SeriesViewModel newInstance(ContentRepository repository) {
    return new SeriesViewModel(repository);
  }
}
