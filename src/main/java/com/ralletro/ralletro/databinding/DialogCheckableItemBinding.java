/*
 * Binds the checkable dialog row, a ConstraintLayout with a CheckBox and a text label, to typed
 * fields. inflate builds the tree from R.layout.dialog_checkable_item and passes it to bind. bind
 * looks up both children and throws if either is absent, and only then calls the private
 * constructor, so both fields are always non-null.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class DialogCheckableItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkableItemCheckbox;

  @NonNull
  public final TextView checkableItemText;

  private DialogCheckableItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkableItemCheckbox, @NonNull TextView checkableItemText) {
    this.rootView = rootView;
    this.checkableItemCheckbox = checkableItemCheckbox;
    this.checkableItemText = checkableItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result carries no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so bind always receives the
    // inflated root rather than the parent. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_checkable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckableItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkable_item_checkbox;
      CheckBox checkableItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (checkableItemCheckbox == null) {
        break missingId;
      }

      id = R.id.checkable_item_text;
      TextView checkableItemText = ViewBindings.findChildViewById(rootView, id);
      if (checkableItemText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new DialogCheckableItemBinding((ConstraintLayout) rootView, checkableItemCheckbox,
          checkableItemText);
    }
    // The checkbox is looked up first, so a layout missing both children reports
    // checkable_item_checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
