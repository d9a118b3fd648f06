/*
 * Binds the item_episode_stream_option layout to typed, final fields so callers reach each child
 * without repeated lookups. Both inflate overloads end in bind, which is also the entry point for
 * a root inflated elsewhere. bind looks up eighteen required children by ID in a fixed order and
 * builds the object only when all are present; otherwise it throws, naming the first missing ID.
 * The root must be a LinearLayout, and the fields keep the references found at bind time, never
 * querying the tree again.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every public field
 * is therefore non-null once an object is returned.
 */
public final class ItemEpisodeStreamOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three flag groups follow with the same shape: an ImageView, then a FrameLayout that holds its
   * own ImageView and TextView. Code that handles En, Lt and Ru alike can rely on matching types
   * in each group.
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

  @NonNull
  public final ImageButton optionDownloadButton;

  @NonNull
  public final TextView optionEpisodeAdditionalInfo;

  @NonNull
  public final TextView optionEpisodePoints;

  @NonNull
  public final TextView optionEpisodeQuality;

  /**
   * optionWatchButton is a LinearLayout rather than a Button, so anything that treats it as
   * clickable works on the container view.
   */
  @NonNull
  public final LinearLayout optionWatchButton;

  @NonNull
  public final View streamSeparator;

  /**
   * Only stores references and checks nothing, relying on bind to have rejected any missing view.
   */
  private ItemEpisodeStreamOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView flagEn,
      @NonNull FrameLayout flagEnSub, @NonNull ImageView flagEnSubImage,
      @NonNull TextView flagEnSubText, @NonNull ImageView flagLt, @NonNull FrameLayout flagLtSub,
      @NonNull ImageView flagLtSubImage, @NonNull TextView flagLtSubText, @NonNull ImageView flagRu,
      @NonNull FrameLayout flagRuSub, @NonNull ImageView flagRuSubImage,
      @NonNull TextView flagRuSubText, @NonNull ImageButton optionDownloadButton,
      @NonNull TextView optionEpisodeAdditionalInfo, @NonNull TextView optionEpisodePoints,
      @NonNull TextView optionEpisodeQuality, @NonNull LinearLayout optionWatchButton,
      @NonNull View streamSeparator) {
    this.rootView = rootView;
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
    this.optionDownloadButton = optionDownloadButton;
    this.optionEpisodeAdditionalInfo = optionEpisodeAdditionalInfo;
    this.optionEpisodePoints = optionEpisodePoints;
    this.optionEpisodeQuality = optionEpisodeQuality;
    this.optionWatchButton = optionWatchButton;
    this.streamSeparator = streamSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build layout params for the root, so its own layout width
   * and height attributes are not applied until the caller adds it to a container.
   */
  @NonNull
  public static ItemEpisodeStreamOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeStreamOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the inflated root rather than the
    // parent. The parent is still passed so layout params can be built from the root's attributes.
    View root = inflater.inflate(R.layout.item_episode_stream_option, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because the view is added here
    // by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeStreamOptionBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after an early exit it still names the view that was
    // not found.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path below. The
    // block always returns when it completes, so that path runs only after a miss.
    missingId: {
      // Lookups stop at the first miss. If both flagEn and streamSeparator were absent, only
      // flagEn would be reported. findChildViewById searches below rootView, not the root itself.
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

      id = R.id.option_download_button;
      ImageButton optionDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (optionDownloadButton == null) {
        break missingId;
      }

      id = R.id.option_episode_additional_info;
      TextView optionEpisodeAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionEpisodeAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.option_episode_points;
      TextView optionEpisodePoints = ViewBindings.findChildViewById(rootView, id);
      if (optionEpisodePoints == null) {
        break missingId;
      }

      id = R.id.option_episode_quality;
      TextView optionEpisodeQuality = ViewBindings.findChildViewById(rootView, id);
      if (optionEpisodeQuality == null) {
        break missingId;
      }

      id = R.id.option_watch_button;
      LinearLayout optionWatchButton = ViewBindings.findChildViewById(rootView, id);
      if (optionWatchButton == null) {
        break missingId;
      }

      id = R.id.stream_separator;
      View streamSeparator = ViewBindings.findChildViewById(rootView, id);
      if (streamSeparator == null) {
        break missingId;
      }

      // The cast runs only after every child was found, and throws ClassCastException if the root
      // is not a LinearLayout.
      return new ItemEpisodeStreamOptionBinding((LinearLayout) rootView, flagEn, flagEnSub,
          flagEnSubImage, flagEnSubText, flagLt, flagLtSub, flagLtSubImage, flagLtSubText, flagRu,
          flagRuSub, flagRuSubImage, flagRuSubText, optionDownloadButton,
          optionEpisodeAdditionalInfo, optionEpisodePoints, optionEpisodeQuality,
          optionWatchButton, streamSeparator);
    }
    // Turns the numeric ID into its full package:type/entry resource name; a missing flagLtSub
    // gives a name ending in id/flagLtSub.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required view fails here at bind time, not later when a field is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
