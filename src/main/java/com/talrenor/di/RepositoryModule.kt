package com.talrenor.di

import com.talrenor.data.repository.ContentRepositoryImpl
import com.talrenor.domain.repository.ContentRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module that binds the [ContentRepository] interface to its concrete
 * implementation [ContentRepositoryImpl].
 *
 * The binding is declared @Singleton so the repository instance is shared
 * across the entire application lifecycle.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindContentRepository(impl: ContentRepositoryImpl): ContentRepository
}
