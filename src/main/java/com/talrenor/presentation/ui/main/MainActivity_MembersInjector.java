/*
 * Injects a MainActivity with a ContentRepository, a LockManager and a CmsStore. The constructor
 * and create only keep the providers. injectMembers draws one value from each and assigns the
 * matching field, so provider side effects run in the order repository, lock manager, cms. Each
 * static inject method writes one field directly and can be used on its own.
 */
package com.talrenor.presentation.ui.main;

import com.talrenor.data.local.cms.CmsStore;
import com.talrenor.domain.repository.ContentRepository;
import com.talrenor.util.LockManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<LockManager> lockManagerProvider;

  private final Provider<CmsStore> cmsProvider;

  public MainActivity_MembersInjector(Provider<ContentRepository> contentRepositoryProvider,
      Provider<LockManager> lockManagerProvider, Provider<CmsStore> cmsProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.lockManagerProvider = lockManagerProvider;
    this.cmsProvider = cmsProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<LockManager> lockManagerProvider, Provider<CmsStore> cmsProvider) {
    return new MainActivity_MembersInjector(contentRepositoryProvider, lockManagerProvider, cmsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectContentRepository(instance, contentRepositoryProvider.get());
    injectLockManager(instance, lockManagerProvider.get());
    // A failure here leaves contentRepository and lockManager already set on the activity.
    injectCms(instance, cmsProvider.get());
  }

  public static void injectContentRepository(MainActivity instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  public static void injectLockManager(MainActivity instance, LockManager lockManager) {
    instance.lockManager = lockManager;
  }

  public static void injectCms(MainActivity instance, CmsStore cms) {
    instance.cms = cms;
  }
}
