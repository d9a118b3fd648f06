/*
 * Binds a single text-entry field, a TextInputLayout root with one TextInputEditText inside, so
 * callers get both views as typed references. inflate builds R.layout.dialog_input_item and passes
 * the root to bind. bind requires the edit text and throws otherwise, and the private constructor
 * runs only after that check.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogInputItemBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText dialogInputItemEditText;

  private DialogInputItemBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText dialogInputItemEditText) {
    this.rootView = rootView;
    this.dialogInputItemEditText = dialogInputItemEditText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the field is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, goes to bind. attachToParent
    // true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_input_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dialog_input_item_edit_text;
      TextInputEditText dialogInputItemEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputItemEditText == null) {
        break missingId;
      }

      // A root that is not a TextInputLayout fails this cast with ClassCastException.
      return new DialogInputItemBinding((TextInputLayout) rootView, dialogInputItemEditText);
    }
    // With a single lookup, id here is always dialog_input_item_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
