/*
 * Binds the movie_language_group_list_item layout: a LinearLayout root holding a stream options
 * LinearLayout and a RecyclerView. inflate creates the tree and passes its root to bind. bind
 * looks up both children and builds the binding only if both are found; otherwise it throws,
 * naming the first missing id.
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

public final class MovieLanguageGroupListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout streamOptionsLayout;

  @NonNull
  public final RecyclerView streamsRecyclerView;

  private MovieLanguageGroupListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout streamOptionsLayout, @NonNull RecyclerView streamsRecyclerView) {
    this.rootView = rootView;
    this.streamOptionsLayout = streamOptionsLayout;
    this.streamsRecyclerView = streamsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieLanguageGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieLanguageGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this item's own root, which bind requires. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.movie_language_group_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieLanguageGroupListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The resource id is stream_options_layout while the field is streamOptionsLayout, so
      // searching the layout for the field name will not find it.
      id = R.id.stream_options_layout;
      LinearLayout streamOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (streamOptionsLayout == null) {
        break missingId;
      }

      id = R.id.streamsRecyclerView;
      RecyclerView streamsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (streamsRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so this layout's root element must be one, or bind
      // throws ClassCastException after both lookups succeed.
      return new MovieLanguageGroupListItemBinding((LinearLayout) rootView, streamOptionsLayout,
          streamsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
