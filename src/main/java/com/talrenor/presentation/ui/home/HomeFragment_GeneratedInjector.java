/*
 * Declares the hook through which a HomeFragment receives its injected fields.
 */
package com.talrenor.presentation.ui.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
