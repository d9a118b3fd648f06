/*
 * Holds typed references to the views of the item_user_collection_card layout, whose root is a
 * CardView. A caller gets an instance in one of two ways: inflate builds the layout and then calls
 * bind, or bind wraps a view tree that already exists. bind looks up every required child by id in
 * a fixed order and stops at the first one that is absent, so an instance exists only when all
 * eleven children were found. getRoot hands back the card so it can be used as a list item or added
 * to a container.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ItemUserCollectionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnCollectionSettings;

  @NonNull
  public final LinearLayout collectionDetailsLayout;

  @NonNull
  public final ProgressBar collectionProgress;

  @NonNull
  public final FrameLayout collectionProgressLayout;

  @NonNull
  public final TextView collectionProgressText;

  @NonNull
  public final View titleBarBackground;

  @NonNull
  public final TextView tvCollectionName;

  @NonNull
  public final TextView tvCreatedDate;

  @NonNull
  public final TextView tvEntries;

  @NonNull
  public final TextView tvFollowers;

  @NonNull
  public final TextView tvViewed;

  /**
   * Holds the same object as rootView, because bind casts the root itself instead of searching for
   * a child with this id.
   */
  @NonNull
  public final CardView userCollectionCardView;

  private ItemUserCollectionCardBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnCollectionSettings, @NonNull LinearLayout collectionDetailsLayout,
      @NonNull ProgressBar collectionProgress, @NonNull FrameLayout collectionProgressLayout,
      @NonNull TextView collectionProgressText, @NonNull View titleBarBackground,
      @NonNull TextView tvCollectionName, @NonNull TextView tvCreatedDate,
      @NonNull TextView tvEntries, @NonNull TextView tvFollowers, @NonNull TextView tvViewed,
      @NonNull CardView userCollectionCardView) {
    this.rootView = rootView;
    this.btnCollectionSettings = btnCollectionSettings;
    this.collectionDetailsLayout = collectionDetailsLayout;
    this.collectionProgress = collectionProgress;
    this.collectionProgressLayout = collectionProgressLayout;
    this.collectionProgressText = collectionProgressText;
    this.titleBarBackground = titleBarBackground;
    this.tvCollectionName = tvCollectionName;
    this.tvCreatedDate = tvCreatedDate;
    this.tvEntries = tvEntries;
    this.tvFollowers = tvFollowers;
    this.tvViewed = tvViewed;
    this.userCollectionCardView = userCollectionCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserCollectionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no ViewGroup from which to build layout params for the
    // card root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserCollectionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params that suit that parent
    // while leaving the attaching to the next step; passing true would return the parent rather
    // than the card, and bind could not cast it.
    View root = inflater.inflate(R.layout.item_user_collection_card, parent, false);
    if (attachToParent) {
      // parent is @Nullable, so calling with attachToParent true and a null parent throws
      // NullPointerException here, before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserCollectionCardBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out of this labeled block while id still holds the id
    // that failed, which skips the return and reaches the throw below.
    missingId: {
      id = R.id.btnCollectionSettings;
      ImageButton btnCollectionSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectionSettings == null) {
        break missingId;
      }

      id = R.id.collection_details_layout;
      LinearLayout collectionDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionDetailsLayout == null) {
        break missingId;
      }

      id = R.id.collectionProgress;
      ProgressBar collectionProgress = ViewBindings.findChildViewById(rootView, id);
      if (collectionProgress == null) {
        break missingId;
      }

      id = R.id.collection_progress_layout;
      FrameLayout collectionProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionProgressLayout == null) {
        break missingId;
      }

      id = R.id.collectionProgressText;
      TextView collectionProgressText = ViewBindings.findChildViewById(rootView, id);
      if (collectionProgressText == null) {
        break missingId;
      }

      id = R.id.title_bar_background;
      View titleBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleBarBackground == null) {
        break missingId;
      }

      id = R.id.tvCollectionName;
      TextView tvCollectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionName == null) {
        break missingId;
      }

      id = R.id.tvCreatedDate;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.tvEntries;
      TextView tvEntries = ViewBindings.findChildViewById(rootView, id);
      if (tvEntries == null) {
        break missingId;
      }

      id = R.id.tvFollowers;
      TextView tvFollowers = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowers == null) {
        break missingId;
      }

      id = R.id.tvViewed;
      TextView tvViewed = ViewBindings.findChildViewById(rootView, id);
      if (tvViewed == null) {
        break missingId;
      }

      // The root must itself be a CardView; any other root type fails here with ClassCastException
      // instead of the missing-id error.
      CardView userCollectionCardView = (CardView) rootView;

      return new ItemUserCollectionCardBinding((CardView) rootView, btnCollectionSettings,
          collectionDetailsLayout, collectionProgress, collectionProgressLayout,
          collectionProgressText, titleBarBackground, tvCollectionName, tvCreatedDate, tvEntries,
          tvFollowers, tvViewed, userCollectionCardView);
    }
    // getResourceName turns the int id into its full resource name for the message; for example,
    // if only tvEntries is absent, id still equals R.id.tvEntries here and the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
