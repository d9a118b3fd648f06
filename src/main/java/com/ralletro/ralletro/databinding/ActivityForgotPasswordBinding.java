/*
 * Wraps the activity_forgot_password layout in an object with one typed field for each required
 * view: an input field, two text views, a card, a scroll view and a submit button, all under a
 * LinearLayout root. An instance comes from inflate, which calls bind, or from bind run directly
 * on a tree that is already inflated. bind checks every view before the private constructor runs,
 * so a finished instance never holds a missing view. The fields are final and set once, so the
 * binding stays tied to the tree it was made from.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText forgotInput;

  @NonNull
  public final TextView formError;

  @NonNull
  public final TextView loginPromptText;

  @NonNull
  public final CardView pageCard;

  @NonNull
  public final ScrollView pageScroll;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * Private so that every instance comes through bind, which has already checked each argument for
   * null.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText forgotInput, @NonNull TextView formError,
      @NonNull TextView loginPromptText, @NonNull CardView pageCard,
      @NonNull ScrollView pageScroll, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.forgotInput = forgotInput;
    this.formError = formError;
    this.loginPromptText = loginPromptText;
    this.pageCard = pageCard;
    this.pageScroll = pageScroll;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Adding to parent happens below only when asked, and
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, forgotInput first and submitButton last. The first one that
    // returns null ends the block, so only that view is named even if several are missing.
    missingId: {
      id = R.id.forgotInput;
      EditText forgotInput = ViewBindings.findChildViewById(rootView, id);
      if (forgotInput == null) {
        break missingId;
      }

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

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException when bind is given a tree whose root is not a
      // LinearLayout.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, forgotInput, formError,
          loginPromptText, pageCard, pageScroll, submitButton);
    }
    // For example, if pageCard and submitButton are both missing, id still holds R.id.pageCard,
    // and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
