/*
 * Supplies a PlayerActivity with its ContentRepository: injectMembers reads one value from the
 * stored provider and passes it to the static injectRepository, which assigns the field.
 */
package com.talrenor.presentation.ui.player;

import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<ContentRepository> repositoryProvider;

  public PlayerActivity_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<ContentRepository> repositoryProvider) {
    return new PlayerActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(PlayerActivity instance, ContentRepository repository) {
    // The field is written directly, so repository must not be private.
    instance.repository = repository;
  }
}
