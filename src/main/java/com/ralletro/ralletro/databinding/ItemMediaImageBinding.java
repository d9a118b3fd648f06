/*
 * Binds the item_media_image layout, whose ConstraintLayout root holds a single
 * ShapeableImageView. inflate builds the view and delegates to bind, which finds that child and
 * returns the binding, or throws naming the missing ID.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMediaImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView mediaImageView;

  private ItemMediaImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView mediaImageView) {
    this.rootView = rootView;
    this.mediaImageView = mediaImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result as the inflated root rather than the parent; attaching, which
    // needs a non-null parent, is done by hand afterwards.
    View root = inflater.inflate(R.layout.item_media_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image must sit below the root, since findChildViewById looks only at descendants and
      // would not match the root itself.
      id = R.id.mediaImageView;
      ShapeableImageView mediaImageView = ViewBindings.findChildViewById(rootView, id);
      if (mediaImageView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemMediaImageBinding((ConstraintLayout) rootView, mediaImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
