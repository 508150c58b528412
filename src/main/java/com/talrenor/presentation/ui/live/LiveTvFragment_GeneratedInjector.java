/*
 * Declares the hook through which a LiveTvFragment receives its injected fields.
 */
package com.talrenor.presentation.ui.live;

public interface LiveTvFragment_GeneratedInjector {
  void injectLiveTvFragment(LiveTvFragment liveTvFragment);
}
