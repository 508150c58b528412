/*
 * Builds ContentRepositoryImpl instances for dependency injection from six Provider handles: the
 * Xtream API client, the OkHttp client, three DAOs and the device-id source. create wraps the
 * providers into a factory. get resolves every provider on each call and hands the results to
 * newInstance, which calls the repository constructor directly. Nothing is cached here, so each
 * get call produces a new repository unless something above this factory scopes it.
 */
package com.talrenor.data.repository;

import com.talrenor.data.local.db.dao.ChannelDao;
import com.talrenor.data.local.db.dao.FavoriteDao;
import com.talrenor.data.local.db.dao.MovieDao;
import com.talrenor.data.remote.api.XtreamApi;
import com.talrenor.util.DeviceIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ContentRepositoryImpl_Factory implements Factory<ContentRepositoryImpl> {
  /**
   * Providers are kept unresolved, so each dependency is obtained only when get runs and not when
   * the factory is built.
   */
  private final Provider<XtreamApi> xtreamApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ChannelDao> channelDaoProvider;

  private final Provider<FavoriteDao> favoriteDaoProvider;

  private final Provider<MovieDao> movieDaoProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  public ContentRepositoryImpl_Factory(Provider<XtreamApi> xtreamApiProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<FavoriteDao> favoriteDaoProvider, Provider<MovieDao> movieDaoProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    this.xtreamApiProvider = xtreamApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.favoriteDaoProvider = favoriteDaoProvider;
    this.movieDaoProvider = movieDaoProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public ContentRepositoryImpl get() {
    // Resolves the six providers in constructor parameter order and routes them through
    // newInstance, so a change to the constructor needs matching edits only in newInstance, create
    // and this line.
    return newInstance(xtreamApiProvider.get(), okHttpClientProvider.get(), channelDaoProvider.get(), favoriteDaoProvider.get(), movieDaoProvider.get(), deviceIdProvider.get());
  }

  public static ContentRepositoryImpl_Factory create(Provider<XtreamApi> xtreamApiProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<FavoriteDao> favoriteDaoProvider, Provider<MovieDao> movieDaoProvider,
      Provider<DeviceIdProvider> deviceIdProvider) {
    return new ContentRepositoryImpl_Factory(xtreamApiProvider, okHttpClientProvider, channelDaoProvider, favoriteDaoProvider, movieDaoProvider, deviceIdProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build a repository without wrapping them
   * in Provider objects.
   */
  public static ContentRepositoryImpl newInstance(XtreamApi xtreamApi, OkHttpClient okHttpClient,
      ChannelDao channelDao, FavoriteDao favoriteDao, MovieDao movieDao,
      DeviceIdProvider deviceIdProvider) {
    return new ContentRepositoryImpl(xtreamApi, okHttpClient, channelDao, favoriteDao, movieDao, deviceIdProvider);
  }
}
