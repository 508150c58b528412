/*
 * Binds the activity_main layout to typed fields. The layout has a LinearLayout root holding a
 * sidebar, a logo area, seven navigation TextViews, the main content FrameLayout and a news ticker
 * with its text. inflate builds the view tree and passes it to bind. bind looks up every required
 * child by id and constructs the binding only when all twelve are found. Callers then reach views
 * through the public final fields instead of repeated findViewById calls.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null once an instance exists, because bind refuses to construct the
   * object if any lookup fails.
   */
  @NonNull
  public final LinearLayout logoArea;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView navExit;

  @NonNull
  public final TextView navFavorites;

  @NonNull
  public final TextView navLive;

  @NonNull
  public final TextView navMovies;

  @NonNull
  public final TextView navSearch;

  @NonNull
  public final TextView navSeries;

  @NonNull
  public final TextView navSettings;

  @NonNull
  public final LinearLayout newsTicker;

  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final TextView tickerText;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout logoArea,
      @NonNull FrameLayout mainContainer, @NonNull TextView navExit,
      @NonNull TextView navFavorites, @NonNull TextView navLive, @NonNull TextView navMovies,
      @NonNull TextView navSearch, @NonNull TextView navSeries, @NonNull TextView navSettings,
      @NonNull LinearLayout newsTicker, @NonNull LinearLayout sidebar,
      @NonNull TextView tickerText) {
    this.rootView = rootView;
    this.logoArea = logoArea;
    this.mainContainer = mainContainer;
    this.navExit = navExit;
    this.navFavorites = navFavorites;
    this.navLive = navLive;
    this.navMovies = navMovies;
    this.navSearch = navSearch;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.newsTicker = newsTicker;
    this.sidebar = sidebar;
    this.tickerText = tickerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the parent's layout
    // parameters; parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a null check breaks out of the
    // labeled block the code after it knows which view was missing; only the first missing view in
    // lookup order is reported.
    int id;
    missingId: {
      id = R.id.logo_area;
      // findChildViewById searches the views under rootView and returns null when the inflated
      // layout has no view with this id.
      LinearLayout logoArea = ViewBindings.findChildViewById(rootView, id);
      if (logoArea == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.nav_exit;
      TextView navExit = ViewBindings.findChildViewById(rootView, id);
      if (navExit == null) {
        break missingId;
      }

      id = R.id.nav_favorites;
      TextView navFavorites = ViewBindings.findChildViewById(rootView, id);
      if (navFavorites == null) {
        break missingId;
      }

      id = R.id.nav_live;
      TextView navLive = ViewBindings.findChildViewById(rootView, id);
      if (navLive == null) {
        break missingId;
      }

      id = R.id.nav_movies;
      TextView navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.nav_search;
      TextView navSearch = ViewBindings.findChildViewById(rootView, id);
      if (navSearch == null) {
        break missingId;
      }

      id = R.id.nav_series;
      TextView navSeries = ViewBindings.findChildViewById(rootView, id);
      if (navSeries == null) {
        break missingId;
      }

      id = R.id.nav_settings;
      TextView navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      id = R.id.news_ticker;
      LinearLayout newsTicker = ViewBindings.findChildViewById(rootView, id);
      if (newsTicker == null) {
        break missingId;
      }

      id = R.id.sidebar;
      LinearLayout sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.ticker_text;
      TextView tickerText = ViewBindings.findChildViewById(rootView, id);
      if (tickerText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a LinearLayout; any other root
      // type throws ClassCastException here.
      return new ActivityMainBinding((LinearLayout) rootView, logoArea, mainContainer, navExit,
          navFavorites, navLive, navMovies, navSearch, navSeries, navSettings, newsTicker, sidebar,
          tickerText);
    }
    // Reached only through a break. The numeric id is turned into its package-qualified resource
    // name, so a missing ticker_text is reported by name rather than by number, and the error is
    // raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
