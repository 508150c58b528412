/*
 * Declares the one method that hands a SearchFragment its injected members.
 */
package com.talrenor.presentation.ui.search;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
