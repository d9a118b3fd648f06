/*
 * Binds the item_info_pill layout, a LinearLayout root holding an icon ImageView and a TextView,
 * to final fields. Both inflate overloads funnel into bind, which looks up the two children and
 * throws, naming the first missing one.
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

public final class ItemInfoPillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pillIconView;

  @NonNull
  public final TextView pillTextView;

  private ItemInfoPillBinding(@NonNull LinearLayout rootView, @NonNull ImageView pillIconView,
      @NonNull TextView pillTextView) {
    this.rootView = rootView;
    this.pillIconView = pillIconView;
    this.pillTextView = pillTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoPillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoPillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the pill root, not the parent. Any attachment
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_info_pill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoPillBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // pillIconView is checked first, so when both children are missing the error names
      // pillIconView only.
      id = R.id.pillIconView;
      ImageView pillIconView = ViewBindings.findChildViewById(rootView, id);
      if (pillIconView == null) {
        break missingId;
      }

      id = R.id.pillTextView;
      TextView pillTextView = ViewBindings.findChildViewById(rootView, id);
      if (pillTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though both children
      // were found.
      return new ItemInfoPillBinding((LinearLayout) rootView, pillIconView, pillTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing ID, such as one ending in
    // id/pillTextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
