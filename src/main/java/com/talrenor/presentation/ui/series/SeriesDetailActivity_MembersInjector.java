/*
 * Fills a SeriesDetailActivity's repository field: create or the constructor stores a
 * ContentRepository provider, and injectMembers fetches one instance from it and passes it to the
 * static injectRepository.
 */
package com.talrenor.presentation.ui.series;

import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesDetailActivity_MembersInjector implements MembersInjector<SeriesDetailActivity> {
  private final Provider<ContentRepository> repositoryProvider;

  public SeriesDetailActivity_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SeriesDetailActivity> create(
      Provider<ContentRepository> repositoryProvider) {
    return new SeriesDetailActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SeriesDetailActivity instance) {
    // A fresh get call per injection, so sharing of the repository depends on the provider's
    // scoping.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(SeriesDetailActivity instance, ContentRepository repository) {
    // Direct assignment, so the field must be reachable from this package.
    instance.repository = repository;
  }
}
