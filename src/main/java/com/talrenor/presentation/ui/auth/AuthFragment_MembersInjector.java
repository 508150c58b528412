/*
 * Fills the cms field of an AuthFragment with a CmsStore taken from the stored provider.
 * injectMembers fetches the store at call time, and the static injectCms sets the field directly
 * for callers that already hold a store.
 */
package com.talrenor.presentation.ui.auth;

import com.talrenor.data.local.cms.CmsStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthFragment_MembersInjector implements MembersInjector<AuthFragment> {
  private final Provider<CmsStore> cmsProvider;

  public AuthFragment_MembersInjector(Provider<CmsStore> cmsProvider) {
    this.cmsProvider = cmsProvider;
  }

  public static MembersInjector<AuthFragment> create(Provider<CmsStore> cmsProvider) {
    return new AuthFragment_MembersInjector(cmsProvider);
  }

  @Override
  public void injectMembers(AuthFragment instance) {
    injectCms(instance, cmsProvider.get());
  }

  /**
   * The field is written directly, so cms must be visible from this package.
   */
  public static void injectCms(AuthFragment instance, CmsStore cms) {
    instance.cms = cms;
  }
}
