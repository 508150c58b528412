/*
 * Declares the hook through which a PlayerActivity receives its injected fields.
 */
package com.talrenor.presentation.ui.player;

public interface PlayerActivity_GeneratedInjector {
  void injectPlayerActivity(PlayerActivity playerActivity);
}
