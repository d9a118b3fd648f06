/*
 * Holds typed references to the views of the movie_card_continue_item layout, whose root is a
 * FrameLayout. The layout has a poster, a title, two badge texts, a rating badge with a star icon,
 * a play button, a two-view progress pair, and three language flag groups. Each flag group is an
 * image plus a frame with its own image and text. Instances come only from bind, either directly
 * on an existing view or through inflate, which inflates detached and may then attach the root.
 * bind checks twenty-four child ids in a fixed order and throws on the first one it cannot find,
 * so every public field of a returned instance is non-null.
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

public final class MovieCardContinueItemBinding implements ViewBinding {
  /**
   * The FrameLayout given to bind, returned by getRoot; unlike the public fields it is not looked
   * up by id, so no other field refers to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bottomRightBadgeText;

  @NonNull
  public final ImageView flagEn;

  /**
   * Looked up separately from flagEnSubImage and flagEnSubText; bind only needs each id to exist
   * somewhere under the root, so how the three are nested is not checked here.
   */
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
   * Typed as plain View, so a view of any class with this id passes the lookup; this class sets no
   * size or position for the progress pair, which is left to callers.
   */
  @NonNull
  public final View progressBackground;

  @NonNull
  public final View progressForeground;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView topLeftBadgeText;

  /**
   * Private, so an instance can only come from bind, and bind reaches this constructor only after
   * every lookup has succeeded.
   */
  private MovieCardContinueItemBinding(@NonNull FrameLayout rootView,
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

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root; a caller adds this view to a container or returns it as an
    // item view, not any of the child fields.
    return rootView;
  }

  @NonNull
  public static MovieCardContinueItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is created without parent-derived layout params and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieCardContinueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the layout's own root, which bind needs,
    // while the non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.movie_card_continue_item, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException, since parent
      // is allowed to be null but is used without a check.
      parent.addView(root);
    }
    // Binding the newly inflated root uses the same lookup path as an external bind call, so a
    // layout with a missing id fails the same way from both entry points.
    return bind(root);
  }

  @NonNull
  public static MovieCardContinueItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this labeled block with id still set to the failing lookup,
    // so control skips the constructor call and goes to the throw after the block.
    missingId: {
      id = R.id.bottomRightBadgeText;
      TextView bottomRightBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightBadgeText == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first null, so when several ids are absent
      // only the earliest in this sequence is reported; for example, with both flagEn and starIcon
      // gone, the message names flagEn.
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

      // Found as plain View, like progressForeground below, so no type check is made on either
      // half of the progress pair.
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

      // The cast needs the root itself to be a FrameLayout; a root of another type fails with
      // ClassCastException after all the child lookups have passed.
      return new MovieCardContinueItemBinding((FrameLayout) rootView, bottomRightBadgeText, flagEn,
          flagEnSub, flagEnSubImage, flagEnSubText, flagLt, flagLtSub, flagLtSubImage,
          flagLtSubText, flagRu, flagRuSub, flagRuSubImage, flagRuSubText, imdbBadgeContainer,
          imdbBadgeTextContent, itemBlock, languageFlagsContainer, movieCardPoster, movieCardTitle,
          playButton, progressBackground, progressForeground, starIcon, topLeftBadgeText);
    }
    // Resolves the failing int id to its resource name so the exception text names the absent
    // view; getResourceName can itself throw if the id does not belong to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
