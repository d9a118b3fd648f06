/*
 * Wraps one download card row, a LinearLayout that holds a poster, title, genre, meta, seen and
 * status texts, a progress bar and an action button, and exposes each of them as a final field.
 * Callers either inflate the card layout through inflate, which always ends in bind, or pass bind
 * a view they already have. bind looks up every child by id in a fixed order and builds the object
 * only when all eight are found, so every public field is non-null once an instance exists.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ItemDownloadCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton dlAction;

  @NonNull
  public final TextView dlGenres;

  @NonNull
  public final TextView dlMeta;

  @NonNull
  public final ImageView dlPoster;

  @NonNull
  public final ProgressBar dlProgress;

  @NonNull
  public final TextView dlSeen;

  @NonNull
  public final TextView dlStatus;

  @NonNull
  public final TextView dlTitle;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ItemDownloadCardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton dlAction,
      @NonNull TextView dlGenres, @NonNull TextView dlMeta, @NonNull ImageView dlPoster,
      @NonNull ProgressBar dlProgress, @NonNull TextView dlSeen, @NonNull TextView dlStatus,
      @NonNull TextView dlTitle) {
    this.rootView = rootView;
    this.dlAction = dlAction;
    this.dlGenres = dlGenres;
    this.dlMeta = dlMeta;
    this.dlPoster = dlPoster;
    this.dlProgress = dlProgress;
    this.dlSeen = dlSeen;
    this.dlStatus = dlStatus;
    this.dlTitle = dlTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root's layout_ attributes from the XML into
    // layout params, so the caller must supply them before adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params for the root while the add happens on the next lines. The parent must be non-null
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.item_download_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadCardBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      id = R.id.dlAction;
      ImageButton dlAction = ViewBindings.findChildViewById(rootView, id);
      if (dlAction == null) {
        break missingId;
      }

      id = R.id.dlGenres;
      TextView dlGenres = ViewBindings.findChildViewById(rootView, id);
      if (dlGenres == null) {
        break missingId;
      }

      id = R.id.dlMeta;
      TextView dlMeta = ViewBindings.findChildViewById(rootView, id);
      if (dlMeta == null) {
        break missingId;
      }

      id = R.id.dlPoster;
      ImageView dlPoster = ViewBindings.findChildViewById(rootView, id);
      if (dlPoster == null) {
        break missingId;
      }

      id = R.id.dlProgress;
      ProgressBar dlProgress = ViewBindings.findChildViewById(rootView, id);
      if (dlProgress == null) {
        break missingId;
      }

      id = R.id.dlSeen;
      TextView dlSeen = ViewBindings.findChildViewById(rootView, id);
      if (dlSeen == null) {
        break missingId;
      }

      id = R.id.dlStatus;
      TextView dlStatus = ViewBindings.findChildViewById(rootView, id);
      if (dlStatus == null) {
        break missingId;
      }

      id = R.id.dlTitle;
      TextView dlTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, but
      // only after all eight lookups have passed.
      return new ItemDownloadCardBinding((LinearLayout) rootView, dlAction, dlGenres, dlMeta,
          dlPoster, dlProgress, dlSeen, dlStatus, dlTitle);
    }
    // id still holds the last id tried, so the message names only the first missing view in lookup
    // order. If dlMeta and dlTitle are both absent, the text ends with the resource name of
    // dlMeta, in package:id/dlMeta form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
