/*
 * Supplies DeviceIdProvider objects through Dagger's Factory interface, reading a Context from the
 * held provider on each get call and constructing a new instance from it.
 */
package com.talrenor.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceIdProvider_Factory implements Factory<DeviceIdProvider> {
  private final Provider<Context> contextProvider;

  public DeviceIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceIdProvider get() {
    // The Context is read from the provider at each call rather than kept when the factory is
    // built.
    return newInstance(contextProvider.get());
  }

  public static DeviceIdProvider_Factory create(Provider<Context> contextProvider) {
    return new DeviceIdProvider_Factory(contextProvider);
  }

  // Callers that already hold a Context can build a DeviceIdProvider here without a factory
  // instance.
  public static DeviceIdProvider newInstance(Context context) {
    return new DeviceIdProvider(context);
  }
}
