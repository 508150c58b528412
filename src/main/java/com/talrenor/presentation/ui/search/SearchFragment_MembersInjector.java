/*
 * Fills a SearchFragment's repository field: injectMembers takes one ContentRepository from the
 * held provider and passes it to the static injectRepository, which does the plain field
 * assignment.
 */
package com.talrenor.presentation.ui.search;

import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ContentRepository> repositoryProvider;

  public SearchFragment_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<ContentRepository> repositoryProvider) {
    return new SearchFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Calls get on every injection, so whether fragments share one repository depends on the
    // provider's scoping.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(SearchFragment instance, ContentRepository repository) {
    instance.repository = repository;
  }
}
