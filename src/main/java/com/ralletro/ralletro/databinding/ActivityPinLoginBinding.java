/*
 * Binds the activity_pin_login layout to six required views: two text views, a card, a scroll
 * view, a PinEditText and a MaterialButton. Either inflate overload inflates the layout and hands
 * its root to bind. Bind looks each view up by id in a fixed order and returns the binding only
 * when all six are found.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.PinEditText;
import com.ralletro.ralletro.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityPinLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView formError;

  @NonNull
  public final TextView loginPromptText;

  @NonNull
  public final CardView pageCard;

  @NonNull
  public final ScrollView pageScroll;

  /**
   * Typed as PinEditText, so the view with this id in the layout must be that class or a subclass
   * of it, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PinEditText pinInput;

  @NonNull
  public final MaterialButton submitButton;

  private ActivityPinLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView formError,
      @NonNull TextView loginPromptText, @NonNull CardView pageCard, @NonNull ScrollView pageScroll,
      @NonNull PinEditText pinInput, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.formError = formError;
    this.loginPromptText = loginPromptText;
    this.pageCard = pageCard;
    this.pageScroll = pageScroll;
    this.pinInput = pinInput;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false, so the root gets no parent layout
    // parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to the addView below rather than done by the inflater, so the
    // inflated root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.activity_pin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // Lookups run in field order. If both pageScroll and submitButton are missing, only pageScroll
    // is reported, because the block is left at the first null.
    missingId: {
      id = R.id.formError;
      TextView formError = ViewBindings.findChildViewById(rootView, id);
      if (formError == null) {
        break missingId;
      }

      id = R.id.loginPromptText;
      TextView loginPromptText = ViewBindings.findChildViewById(rootView, id);
      if (loginPromptText == null) {
        break missingId;
      }

      id = R.id.pageCard;
      CardView pageCard = ViewBindings.findChildViewById(rootView, id);
      if (pageCard == null) {
        break missingId;
      }

      id = R.id.pageScroll;
      ScrollView pageScroll = ViewBindings.findChildViewById(rootView, id);
      if (pageScroll == null) {
        break missingId;
      }

      id = R.id.pinInput;
      PinEditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new ActivityPinLoginBinding((LinearLayout) rootView, formError, loginPromptText,
          pageCard, pageScroll, pinInput, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, so a missing pinInput yields a
    // message ending in :id/pinInput after the package name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
