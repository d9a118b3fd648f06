/*
 * Binds the item_collection_hero layout: a LinearLayout root that holds a header text, a
 * ConstraintLayout hero card, and the backdrop image, badge, post-count and title views. Both
 * inflate overloads lead into bind, which looks up all six children before it builds the object,
 * so a half-bound instance can never exist. The fields are final and public, so after one bind
 * call the views can be written to directly.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemCollectionHeroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView collectionBackdropImageView;

  @NonNull
  public final TextView collectionBadgeTextView;

  @NonNull
  public final TextView collectionPostCountTextView;

  @NonNull
  public final TextView collectionTitleTextView;

  @NonNull
  public final TextView collectionsHeaderTextView;

  @NonNull
  public final ConstraintLayout heroCard;

  private ItemCollectionHeroBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView collectionBackdropImageView,
      @NonNull TextView collectionBadgeTextView, @NonNull TextView collectionPostCountTextView,
      @NonNull TextView collectionTitleTextView, @NonNull TextView collectionsHeaderTextView,
      @NonNull ConstraintLayout heroCard) {
    this.rootView = rootView;
    this.collectionBackdropImageView = collectionBackdropImageView;
    this.collectionBadgeTextView = collectionBadgeTextView;
    this.collectionPostCountTextView = collectionPostCountTextView;
    this.collectionTitleTextView = collectionTitleTextView;
    this.collectionsHeaderTextView = collectionsHeaderTextView;
    this.heroCard = heroCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root, which bind needs to cast.
    // When attaching is requested it happens afterwards through addView, which throws if parent is
    // null.
    View root = inflater.inflate(R.layout.item_collection_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionHeroBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so when a lookup returns null the code
      // after the block resolves exactly that id; the reported order follows these checks, not the
      // screen layout. If a child has the right id but a different class, it fails at the typed
      // assignment with ClassCastException instead.
      id = R.id.collectionBackdropImageView;
      ShapeableImageView collectionBackdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (collectionBackdropImageView == null) {
        break missingId;
      }

      id = R.id.collectionBadgeTextView;
      TextView collectionBadgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectionBadgeTextView == null) {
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

      id = R.id.collectionsHeaderTextView;
      TextView collectionsHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectionsHeaderTextView == null) {
        break missingId;
      }

      id = R.id.heroCard;
      ConstraintLayout heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast to LinearLayout also throws
      // ClassCastException if the root view is of another class.
      return new ItemCollectionHeroBinding((LinearLayout) rootView, collectionBackdropImageView,
          collectionBadgeTextView, collectionPostCountTextView, collectionTitleTextView,
          collectionsHeaderTextView, heroCard);
    }
    // getResourceName gives the full name, for example package:id/heroCard when the card is the
    // first missing view. The exception is a NullPointerException even though nothing was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
