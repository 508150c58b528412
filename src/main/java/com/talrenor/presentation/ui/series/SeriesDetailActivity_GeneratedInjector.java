/*
 * Declares the one method that hands a SeriesDetailActivity its injected members.
 */
package com.talrenor.presentation.ui.series;

public interface SeriesDetailActivity_GeneratedInjector {
  void injectSeriesDetailActivity(SeriesDetailActivity seriesDetailActivity);
}
