/*
 * Declares the one method that hands a VodFragment its injected members.
 */
package com.talrenor.presentation.ui.vod;

public interface VodFragment_GeneratedInjector {
  void injectVodFragment(VodFragment vodFragment);
}
