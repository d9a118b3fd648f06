/*
 * Wraps one episode card, a ConstraintLayout that holds a poster, name and quality texts, a
 * downloaded badge, seen and continue status boxes, a language flag strip and a progress bar made
 * of a container with background and foreground views. inflate reads the episode layout and always
 * finishes in bind. bind resolves twenty-seven children by id in field order, and the root itself
 * fills the twenty-eighth field. An instance is built only when every lookup succeeds, so all
 * public fields are non-null from then on.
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

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLeftPillsContainer;

  @NonNull
  public final ImageView continueStatusImageView;

  @NonNull
  public final TextView continueStatusTextView;

  /**
   * Not found by id: bind stores the root itself here.
   */
  @NonNull
  public final ConstraintLayout episodeCard;

  @NonNull
  public final LinearLayout episodeContinueStatusBox;

  @NonNull
  public final TextView episodeDownloadedBadge;

  @NonNull
  public final LinearLayout episodeLanguageFlagsContainer;

  @NonNull
  public final TextView episodeNameTextView;

  @NonNull
  public final ShapeableImageView episodePosterImageView;

  @NonNull
  public final TextView episodeQualityTextView;

  @NonNull
  public final LinearLayout episodeSeenStatusBox;

  @NonNull
  public final ImageView episodeSeenStatusImageView;

  /**
   * flagEn, flagLt and flagRu each come with the same set of views: a plain ImageView, a
   * FrameLayout named with a Sub suffix, and an ImageView and TextView named SubImage and SubText.
   * All twelve are required, so a layout that drops any one of them makes bind throw.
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
   * Typed as plain View, like progressForeground, so any widget with this id passes the lookup.
   */
  @NonNull
  public final View progressBackground;

  @NonNull
  public final FrameLayout progressBarContainer;

  @NonNull
  public final View progressForeground;

  @NonNull
  public final TextView seenStatusTextView;

  /**
   * Takes twenty-nine arguments in the order bind passes them. Many share a type, such as
   * ImageView or TextView, so swapping two still compiles but wires a field to the wrong widget.
   */
  private ItemEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLeftPillsContainer, @NonNull ImageView continueStatusImageView,
      @NonNull TextView continueStatusTextView, @NonNull ConstraintLayout episodeCard,
      @NonNull LinearLayout episodeContinueStatusBox, @NonNull TextView episodeDownloadedBadge,
      @NonNull LinearLayout episodeLanguageFlagsContainer, @NonNull TextView episodeNameTextView,
      @NonNull ShapeableImageView episodePosterImageView, @NonNull TextView episodeQualityTextView,
      @NonNull LinearLayout episodeSeenStatusBox, @NonNull ImageView episodeSeenStatusImageView,
      @NonNull ImageView flagEn, @NonNull FrameLayout flagEnSub, @NonNull ImageView flagEnSubImage,
      @NonNull TextView flagEnSubText, @NonNull ImageView flagLt, @NonNull FrameLayout flagLtSub,
      @NonNull ImageView flagLtSubImage, @NonNull TextView flagLtSubText, @NonNull ImageView flagRu,
      @NonNull FrameLayout flagRuSub, @NonNull ImageView flagRuSubImage,
      @NonNull TextView flagRuSubText, @NonNull View progressBackground,
      @NonNull FrameLayout progressBarContainer, @NonNull View progressForeground,
      @NonNull TextView seenStatusTextView) {
    this.rootView = rootView;
    this.bottomLeftPillsContainer = bottomLeftPillsContainer;
    this.continueStatusImageView = continueStatusImageView;
    this.continueStatusTextView = continueStatusTextView;
    this.episodeCard = episodeCard;
    this.episodeContinueStatusBox = episodeContinueStatusBox;
    this.episodeDownloadedBadge = episodeDownloadedBadge;
    this.episodeLanguageFlagsContainer = episodeLanguageFlagsContainer;
    this.episodeNameTextView = episodeNameTextView;
    this.episodePosterImageView = episodePosterImageView;
    this.episodeQualityTextView = episodeQualityTextView;
    this.episodeSeenStatusBox = episodeSeenStatusBox;
    this.episodeSeenStatusImageView = episodeSeenStatusImageView;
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
    this.progressBackground = progressBackground;
    this.progressBarContainer = progressBarContainer;
    this.progressForeground = progressForeground;
    this.seenStatusTextView = seenStatusTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied as layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView below. That call needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    // Lookups follow the field order, so when several views are missing, the one reported is the
    // first in that order.
    missingId: {
      id = R.id.bottomLeftPillsContainer;
      LinearLayout bottomLeftPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftPillsContainer == null) {
        break missingId;
      }

      id = R.id.continueStatusImageView;
      ImageView continueStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (continueStatusImageView == null) {
        break missingId;
      }

      id = R.id.continueStatusTextView;
      TextView continueStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueStatusTextView == null) {
        break missingId;
      }

      // This cast runs in the middle of the sequence. If one of the first three lookups fails, the
      // missing-view exception comes first. Otherwise a root that is not a ConstraintLayout throws
      // ClassCastException here, before any later missing id can be reported.
      ConstraintLayout episodeCard = (ConstraintLayout) rootView;

      id = R.id.episodeContinueStatusBox;
      LinearLayout episodeContinueStatusBox = ViewBindings.findChildViewById(rootView, id);
      if (episodeContinueStatusBox == null) {
        break missingId;
      }

      id = R.id.episodeDownloadedBadge;
      TextView episodeDownloadedBadge = ViewBindings.findChildViewById(rootView, id);
      if (episodeDownloadedBadge == null) {
        break missingId;
      }

      id = R.id.episodeLanguageFlagsContainer;
      LinearLayout episodeLanguageFlagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (episodeLanguageFlagsContainer == null) {
        break missingId;
      }

      id = R.id.episodeNameTextView;
      TextView episodeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (episodeNameTextView == null) {
        break missingId;
      }

      id = R.id.episodePosterImageView;
      // findChildViewById returns whatever type the assignment expects, so a widget with this id
      // that is not a ShapeableImageView fails with ClassCastException here rather than returning
      // null.
      ShapeableImageView episodePosterImageView = ViewBindings.findChildViewById(rootView, id);
      if (episodePosterImageView == null) {
        break missingId;
      }

      id = R.id.episodeQualityTextView;
      TextView episodeQualityTextView = ViewBindings.findChildViewById(rootView, id);
      if (episodeQualityTextView == null) {
        break missingId;
      }

      id = R.id.episodeSeenStatusBox;
      LinearLayout episodeSeenStatusBox = ViewBindings.findChildViewById(rootView, id);
      if (episodeSeenStatusBox == null) {
        break missingId;
      }

      id = R.id.episodeSeenStatusImageView;
      ImageView episodeSeenStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (episodeSeenStatusImageView == null) {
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

      id = R.id.progressBackground;
      View progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      FrameLayout progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.progressForeground;
      View progressForeground = ViewBindings.findChildViewById(rootView, id);
      if (progressForeground == null) {
        break missingId;
      }

      id = R.id.seenStatusTextView;
      TextView seenStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (seenStatusTextView == null) {
        break missingId;
      }

      // This second cast of rootView repeats the one made for episodeCard and cannot fail by this
      // point.
      return new ItemEpisodeBinding((ConstraintLayout) rootView, bottomLeftPillsContainer,
          continueStatusImageView, continueStatusTextView, episodeCard, episodeContinueStatusBox,
          episodeDownloadedBadge, episodeLanguageFlagsContainer, episodeNameTextView,
          episodePosterImageView, episodeQualityTextView, episodeSeenStatusBox,
          episodeSeenStatusImageView, flagEn, flagEnSub, flagEnSubImage, flagEnSubText, flagLt,
          flagLtSub, flagLtSubImage, flagLtSubText, flagRu, flagRuSub, flagRuSubImage, flagRuSubText,
          progressBackground, progressBarContainer, progressForeground, seenStatusTextView);
    }
    // If flagLtSub and progressForeground are both missing, the lookups stop at flagLtSub, so the
    // message names only that id. progressForeground would surface only after flagLtSub is
    // restored.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so callers that want to catch it must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
