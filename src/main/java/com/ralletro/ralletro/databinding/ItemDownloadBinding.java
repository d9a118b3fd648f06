/*
 * Binds the item_download layout: a ConstraintLayout root with a content row, a thumbnail, and
 * title, info, speed, status and downloaded-data texts. It also holds a downloaded status pill,
 * cancel and control image buttons, and a FrameLayout progress area with background and foreground
 * views. Either inflate overload leads into bind, which confirms all thirteen children before it
 * builds a holder whose fields never change, and callers then read the public fields. No view
 * state is kept here beyond these references.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancelDownload;

  @NonNull
  public final ImageButton btnControlDownload;

  @NonNull
  public final LinearLayout cardContentRow;

  @NonNull
  public final TextView downloadInfo;

  /**
   * Typed as FrameLayout, not as a progress widget, so only FrameLayout and View methods are
   * reachable through this field.
   */
  @NonNull
  public final FrameLayout downloadProgressBar;

  @NonNull
  public final TextView downloadSpeed;

  @NonNull
  public final TextView downloadStatusTextView;

  @NonNull
  public final ShapeableImageView downloadThumbnail;

  @NonNull
  public final TextView downloadTitle;

  @NonNull
  public final TextView downloadedDataTextView;

  @NonNull
  public final LinearLayout downloadedStatusPill;

  /**
   * Declared as a plain View, so any child with this id passes the typed lookup in bind, whatever
   * its class.
   */
  @NonNull
  public final View progressBackground;

  /**
   * Typed the same way as progressBackground; only View-level operations are available through it.
   */
  @NonNull
  public final View progressForeground;

  private ItemDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancelDownload, @NonNull ImageButton btnControlDownload,
      @NonNull LinearLayout cardContentRow, @NonNull TextView downloadInfo,
      @NonNull FrameLayout downloadProgressBar, @NonNull TextView downloadSpeed,
      @NonNull TextView downloadStatusTextView, @NonNull ShapeableImageView downloadThumbnail,
      @NonNull TextView downloadTitle, @NonNull TextView downloadedDataTextView,
      @NonNull LinearLayout downloadedStatusPill, @NonNull View progressBackground,
      @NonNull View progressForeground) {
    this.rootView = rootView;
    this.btnCancelDownload = btnCancelDownload;
    this.btnControlDownload = btnControlDownload;
    this.cardContentRow = cardContentRow;
    this.downloadInfo = downloadInfo;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadSpeed = downloadSpeed;
    this.downloadStatusTextView = downloadStatusTextView;
    this.downloadThumbnail = downloadThumbnail;
    this.downloadTitle = downloadTitle;
    this.downloadedDataTextView = downloadedDataTextView;
    this.downloadedStatusPill = downloadedStatusPill;
    this.progressBackground = progressBackground;
    this.progressForeground = progressForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every call, so the returned view is the item root that bind casts
    // to ConstraintLayout. Attaching is a separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The checks follow alphabetical id order and stop at the first null. If both buttons were
      // absent, id would still hold R.id.btnCancelDownload when the block is left, so only the
      // cancel button is named.
      id = R.id.btnCancelDownload;
      ImageButton btnCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDownload == null) {
        break missingId;
      }

      id = R.id.btnControlDownload;
      ImageButton btnControlDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnControlDownload == null) {
        break missingId;
      }

      id = R.id.cardContentRow;
      LinearLayout cardContentRow = ViewBindings.findChildViewById(rootView, id);
      if (cardContentRow == null) {
        break missingId;
      }

      id = R.id.downloadInfo;
      TextView downloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (downloadInfo == null) {
        break missingId;
      }

      id = R.id.downloadProgressBar;
      FrameLayout downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.downloadSpeed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = R.id.downloadStatusTextView;
      TextView downloadStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatusTextView == null) {
        break missingId;
      }

      id = R.id.downloadThumbnail;
      ShapeableImageView downloadThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (downloadThumbnail == null) {
        break missingId;
      }

      id = R.id.downloadTitle;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      id = R.id.downloadedDataTextView;
      TextView downloadedDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadedDataTextView == null) {
        break missingId;
      }

      id = R.id.downloadedStatusPill;
      LinearLayout downloadedStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (downloadedStatusPill == null) {
        break missingId;
      }

      id = R.id.progressBackground;
      // Because the target type is View, a missing id is the only way this lookup can fail.
      View progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.progressForeground;
      View progressForeground = ViewBindings.findChildViewById(rootView, id);
      if (progressForeground == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the ConstraintLayout cast throws
      // ClassCastException for a root of another class.
      return new ItemDownloadBinding((ConstraintLayout) rootView, btnCancelDownload,
          btnControlDownload, cardContentRow, downloadInfo, downloadProgressBar, downloadSpeed,
          downloadStatusTextView, downloadThumbnail, downloadTitle, downloadedDataTextView,
          downloadedStatusPill, progressBackground, progressForeground);
    }
    // The saved id becomes a full resource name, for example package:id/progressForeground, and
    // the failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
