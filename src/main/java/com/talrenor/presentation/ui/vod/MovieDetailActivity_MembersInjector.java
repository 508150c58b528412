/*
 * Sets a MovieDetailActivity's repository field from a ContentRepository provider; injectMembers
 * does one provider lookup per call and delegates the assignment to the static injectRepository.
 */
package com.talrenor.presentation.ui.vod;

import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieDetailActivity_MembersInjector implements MembersInjector<MovieDetailActivity> {
  private final Provider<ContentRepository> repositoryProvider;

  public MovieDetailActivity_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MovieDetailActivity> create(
      Provider<ContentRepository> repositoryProvider) {
    return new MovieDetailActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MovieDetailActivity instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Writes the field without going through a provider, so a caller already holding a repository
   * can set it directly; the field needs package visibility.
   */
  public static void injectRepository(MovieDetailActivity instance, ContentRepository repository) {
    instance.repository = repository;
  }
}
