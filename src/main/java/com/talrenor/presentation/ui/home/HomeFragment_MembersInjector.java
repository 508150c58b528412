/*
 * Populates a HomeFragment with a ContentRepository and a CmsStore. Construction only stores the
 * providers. injectMembers asks each provider for a value when it runs, then assigns repository
 * before cms through the static inject methods, which other code can also call to set a single
 * field.
 */
package com.talrenor.presentation.ui.home;

import com.talrenor.data.local.cms.CmsStore;
import com.talrenor.domain.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<CmsStore> cmsProvider;

  public HomeFragment_MembersInjector(Provider<ContentRepository> repositoryProvider,
      Provider<CmsStore> cmsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.cmsProvider = cmsProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<ContentRepository> repositoryProvider,
      Provider<CmsStore> cmsProvider) {
    return new HomeFragment_MembersInjector(repositoryProvider, cmsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectRepository(instance, repositoryProvider.get());
    // If the CmsStore provider throws, repository has already been assigned and stays set.
    injectCms(instance, cmsProvider.get());
  }

  public static void injectRepository(HomeFragment instance, ContentRepository repository) {
    instance.repository = repository;
  }

  public static void injectCms(HomeFragment instance, CmsStore cms) {
    instance.cms = cms;
  }
}
