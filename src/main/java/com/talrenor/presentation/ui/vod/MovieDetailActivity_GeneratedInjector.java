/*
 * Declares the one method that hands a MovieDetailActivity its injected members.
 */
package com.talrenor.presentation.ui.vod;

public interface MovieDetailActivity_GeneratedInjector {
  void injectMovieDetailActivity(MovieDetailActivity movieDetailActivity);
}
