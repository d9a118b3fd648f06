/*
 * Binds the activity_register layout to eleven required views: four EditText inputs, five
 * TextViews, a MaterialButton and a CardView. The inflate overloads inflate the layout and pass
 * its root to bind, which confirms every id before building the binding, so each public field is
 * usable as soon as a binding exists. Fields are final and public so callers read the views
 * directly, while the root is reachable only through getRoot.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * EditText fields hold the views themselves, not their text; reading input means calling getText
   * on them when it is needed.
   */
  @NonNull
  public final EditText confirmPasswordInput;

  @NonNull
  public final TextView loginPromptText;

  @NonNull
  public final TextView regConfirmError;

  @NonNull
  public final TextView regEmailError;

  @NonNull
  public final TextView regPasswordError;

  @NonNull
  public final TextView regUsernameError;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final CardView registerCard;

  @NonNull
  public final EditText registerEmailInput;

  @NonNull
  public final EditText registerPasswordInput;

  @NonNull
  public final EditText registerUsernameInput;

  /**
   * Only bind calls this, after all eleven lookups succeed. The parameter order is alphabetical by
   * id, matching the lookup order in bind.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull EditText confirmPasswordInput, @NonNull TextView loginPromptText,
      @NonNull TextView regConfirmError, @NonNull TextView regEmailError,
      @NonNull TextView regPasswordError, @NonNull TextView regUsernameError,
      @NonNull MaterialButton registerButton, @NonNull CardView registerCard,
      @NonNull EditText registerEmailInput, @NonNull EditText registerPasswordInput,
      @NonNull EditText registerUsernameInput) {
    this.rootView = rootView;
    this.confirmPasswordInput = confirmPasswordInput;
    this.loginPromptText = loginPromptText;
    this.regConfirmError = regConfirmError;
    this.regEmailError = regEmailError;
    this.regPasswordError = regPasswordError;
    this.regUsernameError = regUsernameError;
    this.registerButton = registerButton;
    this.registerCard = registerCard;
    this.registerEmailInput = registerEmailInput;
    this.registerPasswordInput = registerPasswordInput;
    this.registerUsernameInput = registerUsernameInput;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, with no parent to size its layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself, which
    // bind needs. Attaching, when asked for, is done by the addView below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // If the layout lacks both regEmailError and registerButton, the message names regEmailError,
    // because its lookup runs earlier.
    missingId: {
      id = R.id.confirmPasswordInput;
      EditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.loginPromptText;
      TextView loginPromptText = ViewBindings.findChildViewById(rootView, id);
      if (loginPromptText == null) {
        break missingId;
      }

      id = R.id.regConfirmError;
      TextView regConfirmError = ViewBindings.findChildViewById(rootView, id);
      if (regConfirmError == null) {
        break missingId;
      }

      id = R.id.regEmailError;
      TextView regEmailError = ViewBindings.findChildViewById(rootView, id);
      if (regEmailError == null) {
        break missingId;
      }

      id = R.id.regPasswordError;
      TextView regPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (regPasswordError == null) {
        break missingId;
      }

      id = R.id.regUsernameError;
      TextView regUsernameError = ViewBindings.findChildViewById(rootView, id);
      if (regUsernameError == null) {
        break missingId;
      }

      id = R.id.registerButton;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerCard;
      CardView registerCard = ViewBindings.findChildViewById(rootView, id);
      if (registerCard == null) {
        break missingId;
      }

      id = R.id.registerEmailInput;
      EditText registerEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailInput == null) {
        break missingId;
      }

      id = R.id.registerPasswordInput;
      EditText registerPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordInput == null) {
        break missingId;
      }

      id = R.id.registerUsernameInput;
      EditText registerUsernameInput = ViewBindings.findChildViewById(rootView, id);
      if (registerUsernameInput == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's top-level element is a
      // LinearLayout.
      return new ActivityRegisterBinding((LinearLayout) rootView, confirmPasswordInput,
          loginPromptText, regConfirmError, regEmailError, regPasswordError, regUsernameError,
          registerButton, registerCard, registerEmailInput, registerPasswordInput,
          registerUsernameInput);
    }
    // Reached only through a break. The message ends with the package:type/entry name, for example
    // one ending in :id/registerButton if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
