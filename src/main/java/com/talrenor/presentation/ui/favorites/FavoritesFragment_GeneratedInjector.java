/*
 * Declares the hook through which a FavoritesFragment receives its injected fields.
 */
package com.talrenor.presentation.ui.favorites;

public interface FavoritesFragment_GeneratedInjector {
  void injectFavoritesFragment(FavoritesFragment favoritesFragment);
}
