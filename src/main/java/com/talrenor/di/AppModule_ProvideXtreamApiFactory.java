/*
 * Builds an XtreamApi from an OkHttpClient: get asks the stored provider for a client, passes it
 * to AppModule's provideXtreamApi and rejects a null result.
 */
package com.talrenor.di;

import com.talrenor.data.remote.api.XtreamApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideXtreamApiFactory implements Factory<XtreamApi> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideXtreamApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public XtreamApi get() {
    // The client is fetched on every get, so the API receives whatever instance the provider
    // returns, shared or new.
    return provideXtreamApi(clientProvider.get());
  }

  public static AppModule_ProvideXtreamApiFactory create(Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideXtreamApiFactory(clientProvider);
  }

  public static XtreamApi provideXtreamApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideXtreamApi(client));
  }
}
