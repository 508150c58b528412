/*
 * Binds the activity_movie_detail layout, a LinearLayout root with a play Button, a poster
 * ImageView and TextViews for title, metadata and plot. inflate creates the view tree and bind
 * resolves the five children by id. bind returns a complete binding or fails at once with the name
 * of the first view it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivityMovieDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvPlot;

  @NonNull
  public final TextView tvTitle;

  private ActivityMovieDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnPlay,
      @NonNull ImageView ivPoster, @NonNull TextView tvMeta, @NonNull TextView tvPlot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.ivPoster = ivPoster;
    this.tvMeta = tvMeta;
    this.tvPlot = tvPlot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the parent's layout
    // parameters; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order: btn_play, iv_poster, tv_meta, tv_plot, tv_title. If both
    // tv_meta and tv_title were missing, the error would name tv_meta, because the block exits at
    // the first null.
    int id;
    missingId: {
      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_plot;
      TextView tvPlot = ViewBindings.findChildViewById(rootView, id);
      if (tvPlot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, otherwise
      // ClassCastException is thrown.
      return new ActivityMovieDetailBinding((LinearLayout) rootView, btnPlay, ivPoster, tvMeta,
          tvPlot, tvTitle);
    }
    // id still holds the failed lookup's id at this point, which is why it is assigned before each
    // search rather than after.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
