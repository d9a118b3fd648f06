/*
 * Binds the pack download card, a MaterialCardView with these children: title, summary and warning
 * texts, two FlexboxLayout chip rows, a ProgressBar, and cancel and download buttons. inflate
 * creates R.layout.dialog_pack_download and forwards the root to bind. bind finds all eight
 * children, throwing on the first absent one, before the private constructor stores them. The two
 * FlexboxLayout fields are public containers that callers can fill after binding.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogPackDownloadBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton packBtnCancel;

  @NonNull
  public final MaterialButton packBtnDownload;

  @NonNull
  public final FlexboxLayout packLangChips;

  @NonNull
  public final ProgressBar packProgress;

  @NonNull
  public final FlexboxLayout packQualityChips;

  @NonNull
  public final TextView packSummary;

  @NonNull
  public final TextView packTitle;

  @NonNull
  public final TextView packWarning;

  /**
   * Private: only bind, having checked every child, builds an instance.
   */
  private DialogPackDownloadBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton packBtnCancel, @NonNull MaterialButton packBtnDownload,
      @NonNull FlexboxLayout packLangChips, @NonNull ProgressBar packProgress,
      @NonNull FlexboxLayout packQualityChips, @NonNull TextView packSummary,
      @NonNull TextView packTitle, @NonNull TextView packWarning) {
    this.rootView = rootView;
    this.packBtnCancel = packBtnCancel;
    this.packBtnDownload = packBtnDownload;
    this.packLangChips = packLangChips;
    this.packProgress = packProgress;
    this.packQualityChips = packQualityChips;
    this.packSummary = packSummary;
    this.packTitle = packTitle;
    this.packWarning = packWarning;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPackDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, leaving the card for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPackDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so bind receives the card rather than the parent. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_pack_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPackDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go in the order shown; when several views are absent, only the first one, starting
      // from packBtnCancel, is reported.
      id = R.id.packBtnCancel;
      MaterialButton packBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (packBtnCancel == null) {
        break missingId;
      }

      id = R.id.packBtnDownload;
      MaterialButton packBtnDownload = ViewBindings.findChildViewById(rootView, id);
      if (packBtnDownload == null) {
        break missingId;
      }

      id = R.id.packLangChips;
      // A view under this id that is not a FlexboxLayout throws ClassCastException here rather
      // than taking the missing-view branch.
      FlexboxLayout packLangChips = ViewBindings.findChildViewById(rootView, id);
      if (packLangChips == null) {
        break missingId;
      }

      id = R.id.packProgress;
      ProgressBar packProgress = ViewBindings.findChildViewById(rootView, id);
      if (packProgress == null) {
        break missingId;
      }

      id = R.id.packQualityChips;
      FlexboxLayout packQualityChips = ViewBindings.findChildViewById(rootView, id);
      if (packQualityChips == null) {
        break missingId;
      }

      id = R.id.packSummary;
      TextView packSummary = ViewBindings.findChildViewById(rootView, id);
      if (packSummary == null) {
        break missingId;
      }

      id = R.id.packTitle;
      TextView packTitle = ViewBindings.findChildViewById(rootView, id);
      if (packTitle == null) {
        break missingId;
      }

      id = R.id.packWarning;
      TextView packWarning = ViewBindings.findChildViewById(rootView, id);
      if (packWarning == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView.
      return new DialogPackDownloadBinding((MaterialCardView) rootView, packBtnCancel,
          packBtnDownload, packLangChips, packProgress, packQualityChips, packSummary, packTitle,
          packWarning);
    }
    // id still holds the failing lookup. For example, a layout without packWarning reaches this
    // line after seven successful lookups and names packWarning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
