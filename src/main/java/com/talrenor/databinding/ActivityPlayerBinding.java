/*
 * Binds the activity_player layout, a FrameLayout root with a media3 PlayerView, a top bar, a
 * now-playing TextView, a channel panel, two RecyclerViews for categories and channels, and a
 * panel category label. inflate creates the view tree and bind resolves all seven children before
 * constructing anything. A missing child makes bind throw, so no partially bound player screen can
 * be returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout channelPanel;

  /**
   * The binding only holds this reference; attaching a player to the view is up to the code that
   * uses the binding.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * This binding sets no adapter on either RecyclerView, so the caller has to supply one before
   * they show items.
   */
  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvNowPlaying;

  @NonNull
  public final TextView tvPanelCategory;

  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout channelPanel, @NonNull PlayerView playerView,
      @NonNull RecyclerView rvCategories, @NonNull RecyclerView rvChannels,
      @NonNull LinearLayout topBar, @NonNull TextView tvNowPlaying,
      @NonNull TextView tvPanelCategory) {
    this.rootView = rootView;
    this.channelPanel = channelPanel;
    this.playerView = playerView;
    this.rvCategories = rvCategories;
    this.rvChannels = rvChannels;
    this.topBar = topBar;
    this.tvNowPlaying = tvNowPlaying;
    this.tvPanelCategory = tvPanelCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the parent's layout
    // parameters; parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the error after the labeled block can name the first
    // child that was not found.
    int id;
    missingId: {
      id = R.id.channel_panel;
      LinearLayout channelPanel = ViewBindings.findChildViewById(rootView, id);
      if (channelPanel == null) {
        break missingId;
      }

      id = R.id.player_view;
      // findChildViewById is generic, so the result is cast to PlayerView on assignment; a view of
      // another class carrying this id throws ClassCastException instead of returning null.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rv_channels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_now_playing;
      TextView tvNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlaying == null) {
        break missingId;
      }

      id = R.id.tv_panel_category;
      TextView tvPanelCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelCategory == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, matching the rootView field type.
      return new ActivityPlayerBinding((FrameLayout) rootView, channelPanel, playerView,
          rvCategories, rvChannels, topBar, tvNowPlaying, tvPanelCategory);
    }
    // Reached only through a break; for example, if rv_channels is absent, id still equals
    // R.id.rv_channels and that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
