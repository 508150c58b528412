/*
 * Creates VodViewModel instances: get pulls a ContentRepository from the held provider and passes
 * it to newInstance, which calls the constructor; create builds the factory around a provider.
 */
package com.talrenor.presentation.viewmodel;

import com.talrenor.domain.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VodViewModel_Factory implements Factory<VodViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  public VodViewModel_Factory(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VodViewModel get() {
    // Resolves the provider on every call, so each get yields a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static VodViewModel_Factory create(Provider<ContentRepository> repositoryProvider) {
    return new VodViewModel_Factory(repositoryProvider);
  }

  public static VodViewModel newInstance(ContentRepository repository) {
    return new VodViewModel(repository);
  }
}
