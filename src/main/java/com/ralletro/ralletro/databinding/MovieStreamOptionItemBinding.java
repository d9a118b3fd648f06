/*
 * Binds one stream-option row layout to typed fields for its cost, quality and voice labels,
 * download button, watch button and separator. Both inflate overloads build the view tree and pass
 * it to bind, and callers that already hold an inflated row call bind directly. bind looks up the
 * children in a fixed order, stops at the first absent one and throws an exception that names its
 * ID.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class MovieStreamOptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView optionCostText;

  @NonNull
  public final ImageButton optionDownloadButton;

  @NonNull
  public final TextView optionQualityInfo;

  @NonNull
  public final TextView optionVoiceInfo;

  @NonNull
  public final LinearLayout optionWatchButton;

  @NonNull
  public final View streamSeparator;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each stored view is
   * non-null.
   */
  private MovieStreamOptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView optionCostText, @NonNull ImageButton optionDownloadButton,
      @NonNull TextView optionQualityInfo, @NonNull TextView optionVoiceInfo,
      @NonNull LinearLayout optionWatchButton, @NonNull View streamSeparator) {
    this.rootView = rootView;
    this.optionCostText = optionCostText;
    this.optionDownloadButton = optionDownloadButton;
    this.optionQualityInfo = optionQualityInfo;
    this.optionVoiceInfo = optionVoiceInfo;
    this.optionWatchButton = optionWatchButton;
    this.streamSeparator = streamSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieStreamOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieStreamOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout params, but false stops
    // the inflater from attaching the view, so it is added at most once below; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.movie_stream_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieStreamOptionItemBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the ID that was not found.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and falling through to the
    // throw. Because the checks run in order, when several children are absent only the first is
    // reported, for example option_cost_text.
    missingId: {
      id = R.id.option_cost_text;
      TextView optionCostText = ViewBindings.findChildViewById(rootView, id);
      if (optionCostText == null) {
        break missingId;
      }

      id = R.id.option_download_button;
      ImageButton optionDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (optionDownloadButton == null) {
        break missingId;
      }

      id = R.id.option_quality_info;
      TextView optionQualityInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionQualityInfo == null) {
        break missingId;
      }

      id = R.id.option_voice_info;
      TextView optionVoiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionVoiceInfo == null) {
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

      // The root must be a LinearLayout; any other root type throws ClassCastException here even
      // when all six children were found.
      return new MovieStreamOptionItemBinding((LinearLayout) rootView, optionCostText,
          optionDownloadButton, optionQualityInfo, optionVoiceInfo, optionWatchButton,
          streamSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
