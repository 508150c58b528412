/*
 * Sets the repository field of a FavoritesFragment from a ContentRepository provider:
 * injectMembers fetches one value per call, and the static injectRepository assigns it.
 */
package com.talrenor.presentation.ui.favorites;

import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {
  private final Provider<ContentRepository> repositoryProvider;

  public FavoritesFragment_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<FavoritesFragment> create(
      Provider<ContentRepository> repositoryProvider) {
    return new FavoritesFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(FavoritesFragment instance) {
    // Each injection calls get again, so a re-injected fragment picks up whatever the provider
    // returns at that moment.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(FavoritesFragment instance, ContentRepository repository) {
    instance.repository = repository;
  }
}
