/*
 * Declares the hook through which an AuthFragment receives its injected fields.
 */
package com.talrenor.presentation.ui.auth;

public interface AuthFragment_GeneratedInjector {
  void injectAuthFragment(AuthFragment authFragment);
}
