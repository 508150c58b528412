/*
 * Builds a RemoteActivationApi from an OkHttpClient: get asks the client provider for a client,
 * passes it to AppModule's provideRemoteActivationApi and rejects a null result. create and the
 * constructor only store the provider, so no client is requested until get runs.
 */
package com.talrenor.di;

import com.talrenor.data.remote.api.RemoteActivationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideRemoteActivationApiFactory implements Factory<RemoteActivationApi> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideRemoteActivationApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RemoteActivationApi get() {
    return provideRemoteActivationApi(clientProvider.get());
  }

  public static AppModule_ProvideRemoteActivationApiFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideRemoteActivationApiFactory(clientProvider);
  }

  public static RemoteActivationApi provideRemoteActivationApi(OkHttpClient client) {
    // Throws instead of returning null if the module yields nothing.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRemoteActivationApi(client));
  }
}
