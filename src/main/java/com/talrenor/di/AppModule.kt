/*
 * Hilt module in the singleton component that provides the network, storage and device objects. A
 * single OkHttpClient backs both Retrofit APIs. Each API is built from its own Retrofit instance
 * that points at Constants.BASE_REMOTE_URL and converts with Gson. The Room database is built once
 * over the file iptv.db. The DAO providers are unscoped, but each only forwards to an accessor of
 * that one database.
 */
package com.talrenor.di

import android.content.Context
import androidx.room.Room
import com.talrenor.data.local.db.AppDatabase
import com.talrenor.data.local.db.dao.ChannelDao
import com.talrenor.data.local.db.dao.FavoriteDao
import com.talrenor.data.local.db.dao.MovieDao
import com.talrenor.data.remote.api.RemoteActivationApi
import com.talrenor.data.remote.api.XtreamApi
import com.talrenor.util.Constants
import com.talrenor.util.DeviceIdProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Ağ, veritabanı ve cihaz bağımlılıkları.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Connecting may take up to 15 s and each read up to 60 s before the call fails with a
     * timeout.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Every Xtream call passes its full address, so the base URL is never used by it.
     */
    @Provides
    @Singleton
    fun provideXtreamApi(client: OkHttpClient): XtreamApi =
        retrofit(client).create(XtreamApi::class.java)

    /**
     * Its relative paths such as api/status.php resolve against BASE_REMOTE_URL.
     */
    @Provides
    @Singleton
    fun provideRemoteActivationApi(client: OkHttpClient): RemoteActivationApi =
        retrofit(client).create(RemoteActivationApi::class.java)

    /**
     * Built from the application context, so the singleton keeps no activity alive.
     */
    @Provides
    @Singleton
    fun provideDeviceIdProvider(@ApplicationContext context: Context): DeviceIdProvider =
        DeviceIdProvider(context)

    /**
     * No migrations are added, so if the AppDatabase version is raised without one, Room fails
     * when it opens the file.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "iptv.db").build()

    @Provides
    fun provideChannelDao(db: AppDatabase): ChannelDao = db.channelDao()

    @Provides
    fun provideFavoriteDao(db: AppDatabase): FavoriteDao = db.favoriteDao()

    @Provides
    fun provideMovieDao(db: AppDatabase): MovieDao = db.movieDao()

    /**
     * Called once per API provider, so each API gets its own Retrofit instance; all of them share
     * the one client and its connection pool.
     */
    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(Constants.BASE_REMOTE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
