/*
 * Supplies a DeviceIdProvider to the dependency graph: get pulls a Context from the stored
 * provider on each call and hands it to AppModule's provideDeviceIdProvider, whose result is
 * checked for null before being returned.
 */
package com.talrenor.di;

import android.content.Context;

import com.talrenor.util.DeviceIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDeviceIdProviderFactory implements Factory<DeviceIdProvider> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideDeviceIdProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceIdProvider get() {
    return provideDeviceIdProvider(contextProvider.get());
  }

  public static AppModule_ProvideDeviceIdProviderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDeviceIdProviderFactory(contextProvider);
  }

  public static DeviceIdProvider provideDeviceIdProvider(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null never reaches
    // an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDeviceIdProvider(context));
  }
}
