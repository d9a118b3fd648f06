/*
 * Binds the shared dialog card to ten typed fields: a MaterialCardView holding a title, message,
 * icon, an input container, a scrolling action list and three buttons. inflate builds the tree
 * from R.layout.dialog_custom_universal and passes it to bind. bind must find all ten children
 * before the private constructor runs, so a layout missing any one of them yields an exception,
 * not a partial binding. The three LinearLayout containers are public fields, so callers can fill
 * them with their own child views after binding.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.MaxHeightScrollView;
import com.ralletro.ralletro.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogCustomUniversalBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout dialogActionListContainer;

  @NonNull
  public final MaxHeightScrollView dialogActionScroll;

  @NonNull
  public final LinearLayout dialogButtonContainer;

  @NonNull
  public final MaterialButton dialogButtonNegative;

  @NonNull
  public final MaterialButton dialogButtonNeutral;

  @NonNull
  public final MaterialButton dialogButtonPositive;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final LinearLayout dialogInputContainer;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Private; takes the ten children exactly as bind resolves them.
   */
  private DialogCustomUniversalBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout dialogActionListContainer,
      @NonNull MaxHeightScrollView dialogActionScroll,
      @NonNull LinearLayout dialogButtonContainer,
      @NonNull MaterialButton dialogButtonNegative, @NonNull MaterialButton dialogButtonNeutral,
      @NonNull MaterialButton dialogButtonPositive, @NonNull ImageView dialogIcon,
      @NonNull LinearLayout dialogInputContainer, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogActionListContainer = dialogActionListContainer;
    this.dialogActionScroll = dialogActionScroll;
    this.dialogButtonContainer = dialogButtonContainer;
    this.dialogButtonNegative = dialogButtonNegative;
    this.dialogButtonNeutral = dialogButtonNeutral;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogIcon = dialogIcon;
    this.dialogInputContainer = dialogInputContainer;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomUniversalBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; the caller must attach getRoot() to place the card in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomUniversalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the card itself, which bind needs as its
    // root. Attachment, if requested, happens through addView, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_custom_universal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomUniversalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The ten lookups run in the fixed order shown and stop at the first miss, so the error
      // names only one absent view even when several are missing.
      id = R.id.dialog_action_list_container;
      LinearLayout dialogActionListContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogActionListContainer == null) {
        break missingId;
      }

      id = R.id.dialog_action_scroll;
      // findChildViewById is generic. A view found under this id that is not a MaxHeightScrollView
      // therefore fails with ClassCastException on this assignment instead of reaching the
      // missing-view branch.
      MaxHeightScrollView dialogActionScroll = ViewBindings.findChildViewById(rootView, id);
      if (dialogActionScroll == null) {
        break missingId;
      }

      id = R.id.dialog_button_container;
      LinearLayout dialogButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonContainer == null) {
        break missingId;
      }

      // All three buttons are required, so a layout that leaves out any one of them, such as the
      // negative button, fails binding.
      id = R.id.dialog_button_negative;
      MaterialButton dialogButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.dialog_button_neutral;
      MaterialButton dialogButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonNeutral == null) {
        break missingId;
      }

      id = R.id.dialog_button_positive;
      MaterialButton dialogButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_input_container;
      LinearLayout dialogInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputContainer == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must itself be a MaterialCardView or a
      // ClassCastException follows.
      return new DialogCustomUniversalBinding((MaterialCardView) rootView,
          dialogActionListContainer, dialogActionScroll, dialogButtonContainer,
          dialogButtonNegative, dialogButtonNeutral, dialogButtonPositive, dialogIcon,
          dialogInputContainer, dialogMessage, dialogTitle);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    // For example, when dialog_icon is absent the message ends in id/dialog_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
