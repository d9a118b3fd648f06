/*
 * Holds typed references into one inflated R.layout.movie_card_horizontal_item tree. It has the
 * same poster, title, badges, star icon and three flag groups (En, Lt, Ru) as the grid card, plus
 * a play button and two progress views. inflate builds the tree and hands its root to bind. bind
 * checks that each of the twenty-four children exists and then passes them all to the private
 * constructor. Either the binding is complete or an exception names the first missing id, so no
 * field is null after construction.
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

public final class MovieCardHorizontalItemBinding implements ViewBinding {
  /**
   * Root of the item, cast from the view passed to bind. A root other than a FrameLayout makes
   * bind throw ClassCastException, but only after every child lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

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
  public final ImageView playButton;

  /**
   * Declared as plain View, so bind accepts any view class under this id. Code using it can rely
   * only on View methods unless it casts.
   */
  @NonNull
  public final View progressBackground;

  /**
   * Also typed as View. It is looked up independently of progressBackground, so each must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final View progressForeground;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView topLeftBadgeText;

  /**
   * Only bind calls this, after every argument has been checked. The constructor does nothing but
   * copy references into the final fields.
   */
  private MovieCardHorizontalItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bottomRightBadgeText, @NonNull ImageView flagEn,
      @NonNull FrameLayout flagEnSub, @NonNull ImageView flagEnSubImage,
      @NonNull TextView flagEnSubText, @NonNull ImageView flagLt, @NonNull FrameLayout flagLtSub,
      @NonNull ImageView flagLtSubImage, @NonNull TextView flagLtSubText, @NonNull ImageView flagRu,
      @NonNull FrameLayout flagRuSub, @NonNull ImageView flagRuSubImage,
      @NonNull TextView flagRuSubText, @NonNull LinearLayout imdbBadgeContainer,
      @NonNull TextView imdbBadgeTextContent, @NonNull LinearLayout itemBlock,
      @NonNull LinearLayout languageFlagsContainer, @NonNull ImageView movieCardPoster,
      @NonNull TextView movieCardTitle, @NonNull ImageView playButton,
      @NonNull View progressBackground, @NonNull View progressForeground,
      @NonNull ImageView starIcon, @NonNull TextView topLeftBadgeText) {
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
    this.playButton = playButton;
    this.progressBackground = progressBackground;
    this.progressForeground = progressForeground;
    this.starIcon = starIcon;
    this.topLeftBadgeText = topLeftBadgeText;
  }

  /**
   * Returns the stored root as a FrameLayout, narrower than the View that ViewBinding requires, so
   * FrameLayout methods need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). With no parent, the root's layout attributes are
   * not converted into layout params, and nothing is attached.
   */
  @NonNull
  public static MovieCardHorizontalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method then calls
   * parent.addView directly.
   */
  @NonNull
  public static MovieCardHorizontalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the item root rather than the parent.
    // That root is what bind must receive.
    View root = inflater.inflate(R.layout.movie_card_horizontal_item, parent, false);
    // Attaching after inflation, rather than inside inflate, keeps root pointing at the item view
    // in both branches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed alphabetical order by field name, so when several ids are absent the
   * exception names the earliest. For example, with playButton and starIcon both missing,
   * playButton is reported.
   */
  @NonNull
  public static MovieCardHorizontalItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves this block and skips the return, landing on the code that builds the error
    // from whatever id was assigned last.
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

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The progress views are checked like every other child. A layout lacking either one makes
      // bind fail here, not later when the view is first used.
      id = R.id.progressBackground;
      View progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.progressForeground;
      View progressForeground = ViewBindings.findChildViewById(rootView, id);
      if (progressForeground == null) {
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

      // Only reached when every lookup returned non-null. The argument order must match the
      // constructor's parameter list exactly, because many parameters share a type and a swap
      // would still compile.
      return new MovieCardHorizontalItemBinding((FrameLayout) rootView, bottomRightBadgeText,
          flagEn, flagEnSub, flagEnSubImage, flagEnSubText, flagLt, flagLtSub, flagLtSubImage,
          flagLtSubText, flagRu, flagRuSub, flagRuSubImage, flagRuSubText, imdbBadgeContainer,
          imdbBadgeTextContent, itemBlock, languageFlagsContainer, movieCardPoster, movieCardTitle,
          playButton, progressBackground, progressForeground, starIcon, topLeftBadgeText);
    }
    // Turns the numeric id into its resource name, for example a string ending in id/playButton,
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull promise on bind's return value and on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
