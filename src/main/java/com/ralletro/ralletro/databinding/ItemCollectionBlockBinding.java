/*
 * Holds the three child views of the item_collection_block layout, a backdrop image, a post-count
 * text and a title text, under its LinearLayout root. The inflate overloads create the tree and
 * pass it to bind, and bind is the only way to get a binding object, so every public field is
 * non-null once one exists. The view references are set once in the private constructor and never
 * change.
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

public final class ItemCollectionBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView collectionBackdropImageView;

  @NonNull
  public final TextView collectionPostCountTextView;

  @NonNull
  public final TextView collectionTitleTextView;

  private ItemCollectionBlockBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView collectionBackdropImageView,
      @NonNull TextView collectionPostCountTextView, @NonNull TextView collectionTitleTextView) {
    this.rootView = rootView;
    this.collectionBackdropImageView = collectionBackdropImageView;
    this.collectionPostCountTextView = collectionPostCountTextView;
    this.collectionTitleTextView = collectionTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root instead of
    // parent; parent only supplies layout parameters. The attach step below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_collection_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionBlockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order: backdrop, post count, title. The first absent id is the one
      // reported: with only the title missing, id ends as R.id.collectionTitleTextView and the
      // message names that resource.
      id = R.id.collectionBackdropImageView;
      ShapeableImageView collectionBackdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (collectionBackdropImageView == null) {
        break missingId;
      }

      id = R.id.collectionPostCountTextView;
      TextView collectionPostCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectionPostCountTextView == null) {
        break missingId;
      }

      id = R.id.collectionTitleTextView;
      TextView collectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectionTitleTextView == null) {
        break missingId;
      }

      return new ItemCollectionBlockBinding((LinearLayout) rootView, collectionBackdropImageView,
          collectionPostCountTextView, collectionTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
