/*
 * Binds the sort-option row layout to its checkmark image and option name text. inflate builds the
 * tree and passes it to bind, which checks the checkmark first and the name second and throws
 * naming the first ID it cannot find. Otherwise bind wraps the root and both children.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class SortOptionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView sortOptionCheckmark;

  @NonNull
  public final TextView sortOptionName;

  private SortOptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView sortOptionCheckmark, @NonNull TextView sortOptionName) {
    this.rootView = rootView;
    this.sortOptionCheckmark = sortOptionCheckmark;
    this.sortOptionName = sortOptionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sort_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOptionItemBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the ID that was not found.
    int id;
    // A missing child breaks to the throw after this block, skipping the return; if both are
    // absent, sortOptionCheckmark is the ID reported.
    missingId: {
      id = R.id.sortOptionCheckmark;
      ImageView sortOptionCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionCheckmark == null) {
        break missingId;
      }

      id = R.id.sortOptionName;
      TextView sortOptionName = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException even
      // after both lookups succeed.
      return new SortOptionItemBinding((RelativeLayout) rootView, sortOptionCheckmark,
          sortOptionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
