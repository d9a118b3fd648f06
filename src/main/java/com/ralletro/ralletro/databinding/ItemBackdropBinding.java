/*
 * Wraps an inflated item_backdrop view tree and keeps direct references to its backdrop image and
 * play icon, so callers need no repeated view lookups. Callers either use one of the inflate
 * overloads, which both end in bind, or call bind on a view they already have. bind checks that
 * every required child exists before it builds any binding object.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemBackdropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView backdropImageView;

  @NonNull
  public final ImageView playIcon;

  private ItemBackdropBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView backdropImageView, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.backdropImageView = backdropImageView;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackdropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBackdropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false, so a non-null parent only supplies layout
    // parameters. Attaching is done by the explicit addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_backdrop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackdropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backdropImageView;
      ShapeableImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if the root
      // view is not a FrameLayout.
      return new ItemBackdropBinding((FrameLayout) rootView, backdropImageView, playIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
