/*
 * Wraps one dialog action row: a LinearLayout holding a check image, an icon, a separator view and
 * a text label, each exposed as a final field. inflate builds the tree from
 * R.layout.dialog_action_item and hands it to bind, or a caller can call bind directly on a view
 * it already has. bind resolves every child before the constructor runs, so a built instance never
 * holds a null field.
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

import com.ralletro.ralletro.R;

public final class DialogActionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionItemCheck;

  @NonNull
  public final ImageView actionItemIcon;

  @NonNull
  public final View actionItemSeparator;

  @NonNull
  public final TextView actionItemText;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private DialogActionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionItemCheck, @NonNull ImageView actionItemIcon,
      @NonNull View actionItemSeparator, @NonNull TextView actionItemText) {
    this.rootView = rootView;
    this.actionItemCheck = actionItemCheck;
    this.actionItemIcon = actionItemIcon;
    this.actionItemSeparator = actionItemSeparator;
    this.actionItemText = actionItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the row gets no parent layout params and stays detached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the row itself reaches bind, and attaching is done by hand
    // below. Passing attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_item_check;
      ImageView actionItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (actionItemCheck == null) {
        break missingId;
      }

      id = R.id.action_item_icon;
      ImageView actionItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionItemIcon == null) {
        break missingId;
      }

      id = R.id.action_item_separator;
      View actionItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actionItemSeparator == null) {
        break missingId;
      }

      id = R.id.action_item_text;
      TextView actionItemText = ViewBindings.findChildViewById(rootView, id);
      if (actionItemText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogActionItemBinding((LinearLayout) rootView, actionItemCheck, actionItemIcon,
          actionItemSeparator, actionItemText);
    }
    // Reached only after a break, so id holds the first missing view. For example, a row lacking
    // action_item_icon reports that name even though action_item_check was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
