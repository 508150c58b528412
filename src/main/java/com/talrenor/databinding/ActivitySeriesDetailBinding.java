/*
 * Binds activity_series_detail, a LinearLayout root with a poster ImageView, a ProgressBar, an
 * episode RecyclerView and TextViews for title, plot and status. bind resolves the six children in
 * order and either returns a complete binding or throws naming the first absent id. inflate is a
 * thin wrapper that creates the tree first and then calls bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivitySeriesDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  /**
   * progress and tvStatus are required like the other views, so they must stay in the layout
   * whatever visibility they are given, since bind treats their absence as an error.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final TextView tvPlot;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ActivitySeriesDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPoster,
      @NonNull ProgressBar progress, @NonNull RecyclerView rvEpisodes, @NonNull TextView tvPlot,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.progress = progress;
    this.rvEpisodes = rvEpisodes;
    this.tvPlot = tvPlot;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the parent's layout
    // parameters; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_series_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesDetailBinding bind(@NonNull View rootView) {
    // id is reassigned before each search so that, after a break, it names the view that failed.
    int id;
    missingId: {
      // iv_poster and tv_plot use the same id constants as the movie detail layout; lookups are
      // confined to this rootView, so each binding finds the views of its own tree.
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_episodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_plot;
      TextView tvPlot = ViewBindings.findChildViewById(rootView, id);
      if (tvPlot == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new ActivitySeriesDetailBinding((LinearLayout) rootView, ivPoster, progress,
          rvEpisodes, tvPlot, tvStatus, tvTitle);
    }
    // For example, a layout lacking rv_episodes passes the first two lookups, breaks at the third,
    // and reports rv_episodes by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
