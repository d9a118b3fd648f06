/*
 * Binds the activity_login layout: a LinearLayout root holding a card with username and password
 * inputs, an error text view for each input, login and QR login buttons, and forgot-password and
 * register texts. inflate creates the tree and passes it to bind. bind looks up all nine views by
 * id and throws a NullPointerException naming the first missing one, so a constructed binding
 * always has every field set. The fields are public and final, and the root is exposed only
 * through getRoot.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forgotPasswordText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final CardView loginCard;

  @NonNull
  public final TextView loginPasswordError;

  @NonNull
  public final TextView loginUsernameError;

  /**
   * Its lookup result is assigned as an EditText, so a view of an unrelated class under this id
   * throws ClassCastException inside bind.
   */
  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final MaterialButton qrLoginButton;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final EditText usernameInput;

  /**
   * Private, with bind as the only caller; by the time it runs, every argument has passed a null
   * check.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView forgotPasswordText, @NonNull MaterialButton loginButton,
      @NonNull CardView loginCard, @NonNull TextView loginPasswordError,
      @NonNull TextView loginUsernameError, @NonNull EditText passwordInput,
      @NonNull MaterialButton qrLoginButton, @NonNull TextView registerText,
      @NonNull EditText usernameInput) {
    this.rootView = rootView;
    this.forgotPasswordText = forgotPasswordText;
    this.loginButton = loginButton;
    this.loginCard = loginCard;
    this.loginPasswordError = loginPasswordError;
    this.loginUsernameError = loginUsernameError;
    this.passwordInput = passwordInput;
    this.qrLoginButton = qrLoginButton;
    this.registerText = registerText;
    this.usernameInput = usernameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so nothing is attached and the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the layout's own root, which bind needs for
    // its cast. Attachment follows only for attachToParent true and fails at addView when parent
    // is null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups go alphabetically from forgotPasswordText to usernameInput. If both
    // loginPasswordError and usernameInput are missing, id is left at R.id.loginPasswordError and
    // only that view appears in the message.
    missingId: {
      id = R.id.forgotPasswordText;
      TextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginCard;
      CardView loginCard = ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = R.id.loginPasswordError;
      TextView loginPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordError == null) {
        break missingId;
      }

      id = R.id.loginUsernameError;
      TextView loginUsernameError = ViewBindings.findChildViewById(rootView, id);
      if (loginUsernameError == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.qrLoginButton;
      MaterialButton qrLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (qrLoginButton == null) {
        break missingId;
      }

      id = R.id.registerText;
      TextView registerText = ViewBindings.findChildViewById(rootView, id);
      if (registerText == null) {
        break missingId;
      }

      id = R.id.usernameInput;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The argument types repeat: four TextViews, two MaterialButtons and two EditTexts. A
      // reordering that swaps, say, usernameInput and passwordInput would compile yet bind each
      // field to the other input. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, forgotPasswordText, loginButton,
          loginCard, loginPasswordError, loginUsernameError, passwordInput, qrLoginButton,
          registerText, usernameInput);
    }
    // id is only ever left at the constant of the failed lookup, so the resource name describes
    // exactly the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
