/*
 * Binds the item_season layout, a ConstraintLayout root with twenty-two required children, to
 * final fields. Both inflate overloads create the view and pass it to bind, which callers may also
 * use directly on a root they inflated themselves. bind resolves every child by ID in declaration
 * order and returns a binding only when all are found; the first miss ends the search and throws,
 * naming that ID. The object keeps the references found at bind time and never queries the tree
 * again.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances come only from bind, since the constructor is private, so no returned binding has a
 * null field.
 */
public final class ItemSeasonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field keeps the ID's exact casing, with a leading capital, so code must refer to
   * SeenStatusImageView as written.
   */
  @NonNull
  public final ImageView SeenStatusImageView;

  /**
   * A LinearLayout container; views added to it at runtime are not tracked by this binding.
   */
  @NonNull
  public final LinearLayout bottomLeftPillsContainer;

  /**
   * The En, Lt and Ru groups repeat one shape: an ImageView, plus a FrameLayout wrapping its own
   * ImageView and TextView.
   */
  @NonNull
  public final ImageView flagEn;

  @NonNull
  public final FrameLayout flagEnSub;

  @NonNull
  public final ImageView flagEnSubImage;

  @NonNull
  public final TextView flagEnSubText;

  @NonNull
  public final ImageView flagLt;

  @NonNull
  public final FrameLayout flagLtSub;

  @NonNull
  public final ImageView flagLtSubImage;

  @NonNull
  public final TextView flagLtSubText;

  @NonNull
  public final ImageView flagRu;

  @NonNull
  public final FrameLayout flagRuSub;

  @NonNull
  public final ImageView flagRuSubImage;

  @NonNull
  public final TextView flagRuSubText;

  /**
   * languageFlagsContainer and the flag views are bound separately; each is found by its own ID
   * anywhere below the root, so this binding does not depend on which views are nested inside the
   * container.
   */
  @NonNull
  public final LinearLayout languageFlagsContainer;

  @NonNull
  public final TextView qualityTextView;

  @NonNull
  public final TextView seasonNameTextView;

  /**
   * A ShapeableImageView from the Material library, so shape settings apply through its own API
   * rather than a plain ImageView's.
   */
  @NonNull
  public final ShapeableImageView seasonPosterImageView;

  @NonNull
  public final LinearLayout seasonSeenStatusBox;

  @NonNull
  public final TextView seenStatusTextView;

  @NonNull
  public final TextView seriesCountTextView;

  @NonNull
  public final TextView updatedStatusTextView;

  /**
   * Stores each reference without checking it; bind guarantees that none is null.
   */
  private ItemSeasonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView SeenStatusImageView, @NonNull LinearLayout bottomLeftPillsContainer,
      @NonNull ImageView flagEn, @NonNull FrameLayout flagEnSub, @NonNull ImageView flagEnSubImage,
      @NonNull TextView flagEnSubText, @NonNull ImageView flagLt, @NonNull FrameLayout flagLtSub,
      @NonNull ImageView flagLtSubImage, @NonNull TextView flagLtSubText, @NonNull ImageView flagRu,
      @NonNull FrameLayout flagRuSub, @NonNull ImageView flagRuSubImage,
      @NonNull TextView flagRuSubText, @NonNull LinearLayout languageFlagsContainer,
      @NonNull TextView qualityTextView, @NonNull TextView seasonNameTextView,
      @NonNull ShapeableImageView seasonPosterImageView, @NonNull LinearLayout seasonSeenStatusBox,
      @NonNull TextView seenStatusTextView, @NonNull TextView seriesCountTextView,
      @NonNull TextView updatedStatusTextView) {
    this.rootView = rootView;
    this.SeenStatusImageView = SeenStatusImageView;
    this.bottomLeftPillsContainer = bottomLeftPillsContainer;
    this.flagEn = flagEn;
    this.flagEnSub = flagEnSub;
    this.flagEnSubImage = flagEnSubImage;
    this.flagEnSubText = flagEnSubText;
    this.flagLt = flagLt;
    this.flagLtSub = flagLtSub;
    this.flagLtSubImage = flagLtSubImage;
    this.flagLtSubText = flagLtSubText;
    this.flagRu = flagRu;
    this.flagRuSub = flagRuSub;
    this.flagRuSubImage = flagRuSubImage;
    this.flagRuSubText = flagRuSubText;
    this.languageFlagsContainer = languageFlagsContainer;
    this.qualityTextView = qualityTextView;
    this.seasonNameTextView = seasonNameTextView;
    this.seasonPosterImageView = seasonPosterImageView;
    this.seasonSeenStatusBox = seasonSeenStatusBox;
    this.seenStatusTextView = seenStatusTextView;
    this.seriesCountTextView = seriesCountTextView;
    this.updatedStatusTextView = updatedStatusTextView;
  }

  /**
   * Typed as ConstraintLayout because bind casts the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout width and height attributes are not turned
    // into params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root and not the parent; the
    // parent only helps build layout params.
    View root = inflater.inflate(R.layout.item_season, parent, false);
    // When attachToParent is true, parent must be non-null, because the view is added here by
    // hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so that, after a break, the error path knows which view
    // was missing.
    int id;
    // Any failed lookup breaks to the shared error path after this block. The block ends in a
    // return, so that path runs only after a miss.
    missingId: {
      // Checked first. If SeenStatusImageView and updatedStatusTextView were both absent, only
      // SeenStatusImageView would be named.
      id = R.id.SeenStatusImageView;
      ImageView SeenStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (SeenStatusImageView == null) {
        break missingId;
      }

      id = R.id.bottomLeftPillsContainer;
      LinearLayout bottomLeftPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftPillsContainer == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants, so a flag view nested at any depth is
      // still found by its ID alone.
      id = R.id.flagEn;
      ImageView flagEn = ViewBindings.findChildViewById(rootView, id);
      if (flagEn == null) {
        break missingId;
      }

      id = R.id.flagEnSub;
      FrameLayout flagEnSub = ViewBindings.findChildViewById(rootView, id);
      if (flagEnSub == null) {
        break missingId;
      }

      id = R.id.flagEnSubImage;
      ImageView flagEnSubImage = ViewBindings.findChildViewById(rootView, id);
      if (flagEnSubImage == null) {
        break missingId;
      }

      id = R.id.flagEnSubText;
      TextView flagEnSubText = ViewBindings.findChildViewById(rootView, id);
      if (flagEnSubText == null) {
        break missingId;
      }

      id = R.id.flagLt;
      ImageView flagLt = ViewBindings.findChildViewById(rootView, id);
      if (flagLt == null) {
        break missingId;
      }

      id = R.id.flagLtSub;
      FrameLayout flagLtSub = ViewBindings.findChildViewById(rootView, id);
      if (flagLtSub == null) {
        break missingId;
      }

      id = R.id.flagLtSubImage;
      ImageView flagLtSubImage = ViewBindings.findChildViewById(rootView, id);
      if (flagLtSubImage == null) {
        break missingId;
      }

      id = R.id.flagLtSubText;
      TextView flagLtSubText = ViewBindings.findChildViewById(rootView, id);
      if (flagLtSubText == null) {
        break missingId;
      }

      id = R.id.flagRu;
      ImageView flagRu = ViewBindings.findChildViewById(rootView, id);
      if (flagRu == null) {
        break missingId;
      }

      id = R.id.flagRuSub;
      FrameLayout flagRuSub = ViewBindings.findChildViewById(rootView, id);
      if (flagRuSub == null) {
        break missingId;
      }

      id = R.id.flagRuSubImage;
      ImageView flagRuSubImage = ViewBindings.findChildViewById(rootView, id);
      if (flagRuSubImage == null) {
        break missingId;
      }

      id = R.id.flagRuSubText;
      TextView flagRuSubText = ViewBindings.findChildViewById(rootView, id);
      if (flagRuSubText == null) {
        break missingId;
      }

      id = R.id.languageFlagsContainer;
      LinearLayout languageFlagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageFlagsContainer == null) {
        break missingId;
      }

      id = R.id.qualityTextView;
      TextView qualityTextView = ViewBindings.findChildViewById(rootView, id);
      if (qualityTextView == null) {
        break missingId;
      }

      id = R.id.seasonNameTextView;
      TextView seasonNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (seasonNameTextView == null) {
        break missingId;
      }

      id = R.id.seasonPosterImageView;
      ShapeableImageView seasonPosterImageView = ViewBindings.findChildViewById(rootView, id);
      if (seasonPosterImageView == null) {
        break missingId;
      }

      id = R.id.seasonSeenStatusBox;
      LinearLayout seasonSeenStatusBox = ViewBindings.findChildViewById(rootView, id);
      if (seasonSeenStatusBox == null) {
        break missingId;
      }

      id = R.id.seenStatusTextView;
      TextView seenStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (seenStatusTextView == null) {
        break missingId;
      }

      id = R.id.seriesCountTextView;
      TextView seriesCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (seriesCountTextView == null) {
        break missingId;
      }

      id = R.id.updatedStatusTextView;
      TextView updatedStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (updatedStatusTextView == null) {
        break missingId;
      }

      // The cast comes only after all twenty-two lookups succeed, and throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemSeasonBinding((ConstraintLayout) rootView, SeenStatusImageView,
          bottomLeftPillsContainer, flagEn, flagEnSub, flagEnSubImage, flagEnSubText, flagLt,
          flagLtSub, flagLtSubImage, flagLtSubText, flagRu, flagRuSub, flagRuSubImage,
          flagRuSubText, languageFlagsContainer, qualityTextView, seasonNameTextView,
          seasonPosterImageView, seasonSeenStatusBox, seenStatusTextView, seriesCountTextView,
          updatedStatusTextView);
    }
    // Resolves the numeric ID to its full package:type/entry name; a missing qualityTextView gives
    // one ending in id/qualityTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout without a required view as soon as it is bound, instead of
    // leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
