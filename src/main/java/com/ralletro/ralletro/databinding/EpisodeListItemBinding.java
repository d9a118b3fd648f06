/*
 * Binds one episode list row: a LinearLayout holding an options LinearLayout and a nested
 * RecyclerView for streams. inflate creates R.layout.episode_list_item and hands the root to bind.
 * bind finds both children and throws if either is absent, and only then does the private
 * constructor store them. Nothing here configures the nested RecyclerView, so any adapter is the
 * caller's to attach after binding.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class EpisodeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout episodeOptionsLayout;

  @NonNull
  public final RecyclerView streamsRecyclerView;

  private EpisodeListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout episodeOptionsLayout, @NonNull RecyclerView streamsRecyclerView) {
    this.rootView = rootView;
    this.episodeOptionsLayout = episodeOptionsLayout;
    this.streamsRecyclerView = streamsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the row itself, while the parent still supplies
    // layout params. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.episode_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.episode_options_layout;
      LinearLayout episodeOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeOptionsLayout == null) {
        break missingId;
      }

      id = R.id.streamsRecyclerView;
      // A view under this id that is not a RecyclerView fails with ClassCastException, not the
      // missing-view error.
      RecyclerView streamsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (streamsRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new EpisodeListItemBinding((LinearLayout) rootView, episodeOptionsLayout,
          streamsRecyclerView);
    }
    // id names the first absent child, so episode_options_layout is reported when both are
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
