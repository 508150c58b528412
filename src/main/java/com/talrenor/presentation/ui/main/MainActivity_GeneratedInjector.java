/*
 * Declares the hook through which a MainActivity receives its injected fields.
 */
package com.talrenor.presentation.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
