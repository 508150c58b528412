/*
 * Declares the one method that hands a SeriesFragment its injected members.
 */
package com.talrenor.presentation.ui.series;

public interface SeriesFragment_GeneratedInjector {
  void injectSeriesFragment(SeriesFragment seriesFragment);
}
