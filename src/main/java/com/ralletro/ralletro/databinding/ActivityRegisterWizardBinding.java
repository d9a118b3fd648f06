/*
 * Binds the views of the activity_register_wizard layout to typed, non-null fields, so callers
 * reach all 26 child views through one object instead of repeated lookups. Both inflate overloads
 * end in bind, and bind also accepts a root that was inflated elsewhere. bind looks up every ID in
 * a fixed order and calls the private constructor only when all of them are found; otherwise it
 * throws naming the first missing ID. An instance holds nothing but these final references, and
 * getRoot hands back the LinearLayout root they were found under.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.button.MaterialButton;

/**
 * Every field is final and set once by the private constructor, so a binding always refers to the
 * single view tree it was built from and never changes afterwards.
 */
public final class ActivityRegisterWizardBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type is LinearLayout because bind casts the
   * root it is given to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * wizBar1 through wizBar4 are declared as plain View, so bind accepts any view class under those
   * IDs, while the other fields need their declared widget class or a subclass of it.
   */
  @NonNull
  public final View wizBar1;

  @NonNull
  public final View wizBar2;

  @NonNull
  public final View wizBar3;

  @NonNull
  public final View wizBar4;

  @NonNull
  public final CardView wizCard;

  @NonNull
  public final TextView wizConfirmError;

  @NonNull
  public final EditText wizConfirmInput;

  @NonNull
  public final TextView wizEmailError;

  @NonNull
  public final EditText wizEmailInput;

  @NonNull
  public final TextView wizFormError;

  @NonNull
  public final ProgressBar wizLoading;

  @NonNull
  public final TextView wizLoginPrompt;

  @NonNull
  public final TextView wizPasswordError;

  @NonNull
  public final EditText wizPasswordInput;

  @NonNull
  public final MaterialButton wizPrimaryButton;

  @NonNull
  public final MaterialButton wizSecondaryButton;

  @NonNull
  public final LinearLayout wizStep1;

  @NonNull
  public final LinearLayout wizStep2;

  @NonNull
  public final TextView wizStep2Message;

  @NonNull
  public final LinearLayout wizStep3;

  @NonNull
  public final LinearLayout wizStep4;

  @NonNull
  public final TextView wizStep4Left;

  @NonNull
  public final TextView wizStepLabel;

  @NonNull
  public final TextView wizTitle;

  @NonNull
  public final TextView wizUsernameError;

  @NonNull
  public final EditText wizUsernameInput;

  private ActivityRegisterWizardBinding(@NonNull LinearLayout rootView, @NonNull View wizBar1,
      @NonNull View wizBar2, @NonNull View wizBar3, @NonNull View wizBar4,
      @NonNull CardView wizCard, @NonNull TextView wizConfirmError,
      @NonNull EditText wizConfirmInput, @NonNull TextView wizEmailError,
      @NonNull EditText wizEmailInput, @NonNull TextView wizFormError,
      @NonNull ProgressBar wizLoading, @NonNull TextView wizLoginPrompt,
      @NonNull TextView wizPasswordError, @NonNull EditText wizPasswordInput,
      @NonNull MaterialButton wizPrimaryButton, @NonNull MaterialButton wizSecondaryButton,
      @NonNull LinearLayout wizStep1, @NonNull LinearLayout wizStep2,
      @NonNull TextView wizStep2Message, @NonNull LinearLayout wizStep3,
      @NonNull LinearLayout wizStep4, @NonNull TextView wizStep4Left,
      @NonNull TextView wizStepLabel, @NonNull TextView wizTitle,
      @NonNull TextView wizUsernameError, @NonNull EditText wizUsernameInput) {
    this.rootView = rootView;
    this.wizBar1 = wizBar1;
    this.wizBar2 = wizBar2;
    this.wizBar3 = wizBar3;
    this.wizBar4 = wizBar4;
    this.wizCard = wizCard;
    this.wizConfirmError = wizConfirmError;
    this.wizConfirmInput = wizConfirmInput;
    this.wizEmailError = wizEmailError;
    this.wizEmailInput = wizEmailInput;
    this.wizFormError = wizFormError;
    this.wizLoading = wizLoading;
    this.wizLoginPrompt = wizLoginPrompt;
    this.wizPasswordError = wizPasswordError;
    this.wizPasswordInput = wizPasswordInput;
    this.wizPrimaryButton = wizPrimaryButton;
    this.wizSecondaryButton = wizSecondaryButton;
    this.wizStep1 = wizStep1;
    this.wizStep2 = wizStep2;
    this.wizStep2Message = wizStep2Message;
    this.wizStep3 = wizStep3;
    this.wizStep4 = wizStep4;
    this.wizStep4Left = wizStep4Left;
    this.wizStepLabel = wizStepLabel;
    this.wizTitle = wizTitle;
    this.wizUsernameError = wizUsernameError;
    this.wizUsernameInput = wizUsernameInput;
  }

  /**
   * Returns the exact view passed to bind, never a parent; when attachToParent was true, this root
   * is the child that was added to the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the layout root gets no layout parameters resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets LayoutInflater build the root's layout parameters
    // from parent while still returning the inflated root itself; with true it would return
    // parent, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.activity_register_wizard, parent, false);
    // A true attachToParent needs a non-null parent, because with null the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all these IDs, for example one inflated by other code;
   * rootView must be a LinearLayout because of the cast in the return.
   */
  @NonNull
  public static ActivityRegisterWizardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, which is reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the code after it, with id still set
    // to the ID that was not found; the return inside is reached only when all 26 lookups succeed.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing only the first one in
      // this order is reported.
      id = R.id.wizBar1;
      View wizBar1 = ViewBindings.findChildViewById(rootView, id);
      if (wizBar1 == null) {
        break missingId;
      }

      id = R.id.wizBar2;
      View wizBar2 = ViewBindings.findChildViewById(rootView, id);
      if (wizBar2 == null) {
        break missingId;
      }

      id = R.id.wizBar3;
      View wizBar3 = ViewBindings.findChildViewById(rootView, id);
      if (wizBar3 == null) {
        break missingId;
      }

      id = R.id.wizBar4;
      View wizBar4 = ViewBindings.findChildViewById(rootView, id);
      if (wizBar4 == null) {
        break missingId;
      }

      id = R.id.wizCard;
      CardView wizCard = ViewBindings.findChildViewById(rootView, id);
      if (wizCard == null) {
        break missingId;
      }

      id = R.id.wizConfirmError;
      TextView wizConfirmError = ViewBindings.findChildViewById(rootView, id);
      if (wizConfirmError == null) {
        break missingId;
      }

      id = R.id.wizConfirmInput;
      EditText wizConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (wizConfirmInput == null) {
        break missingId;
      }

      id = R.id.wizEmailError;
      TextView wizEmailError = ViewBindings.findChildViewById(rootView, id);
      if (wizEmailError == null) {
        break missingId;
      }

      id = R.id.wizEmailInput;
      EditText wizEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (wizEmailInput == null) {
        break missingId;
      }

      id = R.id.wizFormError;
      TextView wizFormError = ViewBindings.findChildViewById(rootView, id);
      if (wizFormError == null) {
        break missingId;
      }

      id = R.id.wizLoading;
      ProgressBar wizLoading = ViewBindings.findChildViewById(rootView, id);
      if (wizLoading == null) {
        break missingId;
      }

      id = R.id.wizLoginPrompt;
      TextView wizLoginPrompt = ViewBindings.findChildViewById(rootView, id);
      if (wizLoginPrompt == null) {
        break missingId;
      }

      id = R.id.wizPasswordError;
      TextView wizPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (wizPasswordError == null) {
        break missingId;
      }

      id = R.id.wizPasswordInput;
      EditText wizPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (wizPasswordInput == null) {
        break missingId;
      }

      id = R.id.wizPrimaryButton;
      MaterialButton wizPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (wizPrimaryButton == null) {
        break missingId;
      }

      id = R.id.wizSecondaryButton;
      MaterialButton wizSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (wizSecondaryButton == null) {
        break missingId;
      }

      id = R.id.wizStep1;
      LinearLayout wizStep1 = ViewBindings.findChildViewById(rootView, id);
      if (wizStep1 == null) {
        break missingId;
      }

      id = R.id.wizStep2;
      LinearLayout wizStep2 = ViewBindings.findChildViewById(rootView, id);
      if (wizStep2 == null) {
        break missingId;
      }

      id = R.id.wizStep2Message;
      TextView wizStep2Message = ViewBindings.findChildViewById(rootView, id);
      if (wizStep2Message == null) {
        break missingId;
      }

      id = R.id.wizStep3;
      LinearLayout wizStep3 = ViewBindings.findChildViewById(rootView, id);
      if (wizStep3 == null) {
        break missingId;
      }

      id = R.id.wizStep4;
      LinearLayout wizStep4 = ViewBindings.findChildViewById(rootView, id);
      if (wizStep4 == null) {
        break missingId;
      }

      id = R.id.wizStep4Left;
      TextView wizStep4Left = ViewBindings.findChildViewById(rootView, id);
      if (wizStep4Left == null) {
        break missingId;
      }

      id = R.id.wizStepLabel;
      TextView wizStepLabel = ViewBindings.findChildViewById(rootView, id);
      if (wizStepLabel == null) {
        break missingId;
      }

      id = R.id.wizTitle;
      TextView wizTitle = ViewBindings.findChildViewById(rootView, id);
      if (wizTitle == null) {
        break missingId;
      }

      id = R.id.wizUsernameError;
      TextView wizUsernameError = ViewBindings.findChildViewById(rootView, id);
      if (wizUsernameError == null) {
        break missingId;
      }

      id = R.id.wizUsernameInput;
      EditText wizUsernameInput = ViewBindings.findChildViewById(rootView, id);
      if (wizUsernameInput == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, and it throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityRegisterWizardBinding((LinearLayout) rootView, wizBar1, wizBar2, wizBar3,
          wizBar4, wizCard, wizConfirmError, wizConfirmInput, wizEmailError, wizEmailInput,
          wizFormError, wizLoading, wizLoginPrompt, wizPasswordError, wizPasswordInput,
          wizPrimaryButton, wizSecondaryButton, wizStep1, wizStep2, wizStep2Message, wizStep3,
          wizStep4, wizStep4Left, wizStepLabel, wizTitle, wizUsernameError, wizUsernameInput);
    }
    // Example: if wizBar1 through wizCard are found but wizConfirmError is not, id equals
    // R.id.wizConfirmError here, and getResourceName turns it into the full
    // package:id/wizConfirmError form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never receives a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
