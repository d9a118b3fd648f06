/*
 * Gives typed access to the backdrop image, post-count text and title text of the
 * item_collection_row layout, beneath a LinearLayout root. Its fields match the block item's
 * binding one for one, but it inflates a different layout resource and is a separate type, so the
 * two cannot be swapped. Every instance comes through bind, which returns only when all three
 * children are found.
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

public final class ItemCollectionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView collectionBackdropImageView;

  @NonNull
  public final TextView collectionPostCountTextView;

  @NonNull
  public final TextView collectionTitleTextView;

  private ItemCollectionRowBinding(@NonNull LinearLayout rootView,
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
  public static ItemCollectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument overload passes no parent, so no container layout parameters are applied to
    // the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row's own root, which bind casts to
    // LinearLayout; the optional attach step below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_collection_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checking stops at the first null, so later ids are never resolved. If the backdrop and the
      // title are both absent, only R.id.collectionBackdropImageView appears in the message.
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

      return new ItemCollectionRowBinding((LinearLayout) rootView, collectionBackdropImageView,
          collectionPostCountTextView, collectionTitleTextView);
    }
    // Turns the numeric id into its resource name so the exception text is readable, for example
    // ending in id/collectionTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
