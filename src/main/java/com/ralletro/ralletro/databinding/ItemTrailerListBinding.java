/*
 * Binds the item_trailer_list layout, a LinearLayout root with a name TextView and a thumbnail
 * ShapeableImageView, to final fields. inflate creates the view and hands it to bind, which
 * requires both children and throws, naming the first one missing.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The private constructor leaves bind as the only source of instances, so both public fields are
 * always non-null.
 */
public final class ItemTrailerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trailerNameTextView;

  @NonNull
  public final ShapeableImageView trailerThumbnailImageView;

  private ItemTrailerListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trailerNameTextView,
      @NonNull ShapeableImageView trailerThumbnailImageView) {
    this.rootView = rootView;
    this.trailerNameTextView = trailerNameTextView;
    this.trailerThumbnailImageView = trailerThumbnailImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrailerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrailerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the trailer item's own root. The parent, if given,
    // only supplies layout params, and attachment needs it non-null.
    View root = inflater.inflate(R.layout.item_trailer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrailerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The name view is checked first, so when both children are absent the error names
      // trailerNameTextView.
      id = R.id.trailerNameTextView;
      TextView trailerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (trailerNameTextView == null) {
        break missingId;
      }

      id = R.id.trailerThumbnailImageView;
      ShapeableImageView trailerThumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (trailerThumbnailImageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have passed.
      return new ItemTrailerListBinding((LinearLayout) rootView, trailerNameTextView,
          trailerThumbnailImageView);
    }
    // Builds the message from the resource name of whichever ID failed, e.g. one ending in
    // id/trailerThumbnailImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
