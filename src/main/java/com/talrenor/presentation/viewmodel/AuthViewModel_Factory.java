/*
 * Builds AuthViewModel instances from three providers: get resolves a RemoteActivationApi, a
 * ContentRepository and a DeviceIdProvider, in that order, and passes them to newInstance, which
 * calls the constructor. create wraps the providers in a new factory, and newInstance serves
 * callers that already hold all three objects.
 */
package com.talrenor.presentation.viewmodel;

import com.talrenor.data.remote.api.RemoteActivationApi;
import com.talrenor.domain.repository.ContentRepository;
import com.talrenor.util.DeviceIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<RemoteActivationApi> remoteApiProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  public AuthViewModel_Factory(Provider<RemoteActivationApi> remoteApiProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    this.remoteApiProvider = remoteApiProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public AuthViewModel get() {
    // Each call resolves all three providers again and returns a new view model; the argument
    // order must match the AuthViewModel constructor.
    return newInstance(remoteApiProvider.get(), contentRepositoryProvider.get(), deviceIdProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<RemoteActivationApi> remoteApiProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    return new AuthViewModel_Factory(remoteApiProvider, contentRepositoryProvider, deviceIdProvider);
  }

  public static AuthViewModel newInstance(RemoteActivationApi remoteApi,
      ContentRepository contentRepository, DeviceIdProvider deviceIdProvider) {
    return new AuthViewModel(remoteApi, contentRepository, deviceIdProvider);
  }
}
