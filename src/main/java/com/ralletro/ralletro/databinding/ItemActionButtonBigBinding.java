/*
 * Binds a large action button, a LinearLayout containing an icon, a text label and a badge
 * TextView, to typed fields. inflate builds R.layout.item_action_button_big and passes it to bind.
 * bind resolves badge, icon and text in that order and throws on the first one missing, and the
 * private constructor runs only once all three are found. The badge must exist in the layout for
 * binding to succeed, whatever the caller later shows in it.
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

public final class ItemActionButtonBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionButtonBadge;

  @NonNull
  public final ImageView actionButtonIcon;

  @NonNull
  public final TextView actionButtonText;

  /**
   * Private; reached only from bind, with three non-null children.
   */
  private ItemActionButtonBigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionButtonBadge, @NonNull ImageView actionButtonIcon,
      @NonNull TextView actionButtonText) {
    this.rootView = rootView;
    this.actionButtonBadge = actionButtonBadge;
    this.actionButtonIcon = actionButtonIcon;
    this.actionButtonText = actionButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionButtonBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the button gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionButtonBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the button root that bind expects.
    // attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.item_action_button_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionButtonBigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionButtonBadge;
      TextView actionButtonBadge = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonBadge == null) {
        break missingId;
      }

      id = R.id.actionButtonIcon;
      ImageView actionButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonIcon == null) {
        break missingId;
      }

      id = R.id.actionButtonText;
      TextView actionButtonText = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemActionButtonBigBinding((LinearLayout) rootView, actionButtonBadge,
          actionButtonIcon, actionButtonText);
    }
    // For example, a layout with the badge and icon but no actionButtonText reaches here after two
    // successful lookups and names actionButtonText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
