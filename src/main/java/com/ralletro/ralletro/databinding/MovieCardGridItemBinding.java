/*
 * Holds typed references into one inflated movie card grid item: a FrameLayout root with a poster,
 * a title, badge texts, a star icon and three flag groups (En, Lt, Ru), each with an image plus a
 * frame holding its own image and text. Both inflate methods build the tree from
 * R.layout.movie_card_grid_item and pass its root to bind. bind finds all twenty-one children by
 * id and calls the private constructor only when every one is present. A missing child ends
 * binding with an exception, so no field is ever left null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class MovieCardGridItemBinding implements ViewBinding {
  /**
   * The layout's outer view, returned by getRoot. bind casts the view it is given to FrameLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is set once in the constructor from a view that bind has already checked
   * for null, which is why the fields can be marked non-null.
   */
  @NonNull
  public final TextView bottomRightBadgeText;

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

  @NonNull
  public final LinearLayout imdbBadgeContainer;

  @NonNull
  public final TextView imdbBadgeTextContent;

  @NonNull
  public final LinearLayout itemBlock;

  @NonNull
  public final LinearLayout languageFlagsContainer;

  @NonNull
  public final ImageView movieCardPoster;

  @NonNull
  public final TextView movieCardTitle;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView topLeftBadgeText;

  /**
   * Private, so the only way to get an instance is through bind, directly or via inflate. It
   * copies references into the final fields and does no lookups or checks of its own.
   */
  private MovieCardGridItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bottomRightBadgeText, @NonNull ImageView flagEn,
      @NonNull FrameLayout flagEnSub, @NonNull ImageView flagEnSubImage,
      @NonNull TextView flagEnSubText, @NonNull ImageView flagLt, @NonNull FrameLayout flagLtSub,
      @NonNull ImageView flagLtSubImage, @NonNull TextView flagLtSubText, @NonNull ImageView flagRu,
      @NonNull FrameLayout flagRuSub, @NonNull ImageView flagRuSubImage,
      @NonNull TextView flagRuSubText, @NonNull LinearLayout imdbBadgeContainer,
      @NonNull TextView imdbBadgeTextContent, @NonNull LinearLayout itemBlock,
      @NonNull LinearLayout languageFlagsContainer, @NonNull ImageView movieCardPoster,
      @NonNull TextView movieCardTitle, @NonNull ImageView starIcon,
      @NonNull TextView topLeftBadgeText) {
    this.rootView = rootView;
    this.bottomRightBadgeText = bottomRightBadgeText;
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
    this.imdbBadgeContainer = imdbBadgeContainer;
    this.imdbBadgeTextContent = imdbBadgeTextContent;
    this.itemBlock = itemBlock;
    this.languageFlagsContainer = languageFlagsContainer;
    this.movieCardPoster = movieCardPoster;
    this.movieCardTitle = movieCardTitle;
    this.starIcon = starIcon;
    this.topLeftBadgeText = topLeftBadgeText;
  }

  /**
   * Returns the same FrameLayout that bind received, typed narrower than the View the ViewBinding
   * interface declares, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument inflate with no parent and no attaching. Without a parent, the
   * root's layout attributes are not turned into layout params, and the caller must add getRoot to
   * a container itself.
   */
  @NonNull
  public static MovieCardGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is
   * dereferenced in that branch. A parent passed with attachToParent false still supplies the
   * root's layout params.
   */
  @NonNull
  public static MovieCardGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the item's own root rather than the
    // parent, and bind needs that root. Attaching is done separately just below.
    View root = inflater.inflate(R.layout.movie_card_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first absent child in the fixed order below, which is alphabetical by field name.
   * For example, if both flagEn and starIcon are missing, only flagEn is named in the exception.
   */
  @NonNull
  public static MovieCardGridItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves this labeled block, skips the constructor call and reaches the error path,
    // with id still holding the id that was just looked up.
    missingId: {
      id = R.id.bottomRightBadgeText;
      TextView bottomRightBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightBadgeText == null) {
        break missingId;
      }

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

      id = R.id.imdbBadgeContainer;
      LinearLayout imdbBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (imdbBadgeContainer == null) {
        break missingId;
      }

      id = R.id.imdbBadgeTextContent;
      TextView imdbBadgeTextContent = ViewBindings.findChildViewById(rootView, id);
      if (imdbBadgeTextContent == null) {
        break missingId;
      }

      id = R.id.itemBlock;
      LinearLayout itemBlock = ViewBindings.findChildViewById(rootView, id);
      if (itemBlock == null) {
        break missingId;
      }

      id = R.id.languageFlagsContainer;
      LinearLayout languageFlagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageFlagsContainer == null) {
        break missingId;
      }

      id = R.id.movieCardPoster;
      ImageView movieCardPoster = ViewBindings.findChildViewById(rootView, id);
      if (movieCardPoster == null) {
        break missingId;
      }

      id = R.id.movieCardTitle;
      TextView movieCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieCardTitle == null) {
        break missingId;
      }

      id = R.id.starIcon;
      ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.topLeftBadgeText;
      TextView topLeftBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (topLeftBadgeText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the layout root to be a
      // FrameLayout.
      return new MovieCardGridItemBinding((FrameLayout) rootView, bottomRightBadgeText, flagEn,
          flagEnSub, flagEnSubImage, flagEnSubText, flagLt, flagLtSub, flagLtSubImage, flagLtSubText,
          flagRu, flagRuSub, flagRuSubImage, flagRuSubText, imdbBadgeContainer,
          imdbBadgeTextContent, itemBlock, languageFlagsContainer, movieCardPoster, movieCardTitle,
          starIcon, topLeftBadgeText);
    }
    // getResourceName yields a package:type/entry string, so a missing flagEn produces a message
    // ending in id/flagEn.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partial binding, means callers never receive a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
