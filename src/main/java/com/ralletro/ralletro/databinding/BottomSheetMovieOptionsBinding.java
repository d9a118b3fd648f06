/*
 * Binds the bottom_sheet_movie_options layout, a LinearLayout root with a single required
 * LinearLayout child, to a typed field. The inflate overloads inflate the layout and hand the root
 * to bind, which builds the binding or throws naming the missing ID.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class BottomSheetMovieOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionsMenuContainer;

  private BottomSheetMovieOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionsMenuContainer) {
    this.rootView = rootView;
    this.optionsMenuContainer = optionsMenuContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMovieOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, and the root is added to it only after
   * inflation so that bind gets the root and not the parent.
   */
  @NonNull
  public static BottomSheetMovieOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_movie_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMovieOptionsBinding bind(@NonNull View rootView) {
    // With a single lookup, the failure is handled in place, with no labeled block.
    int id = R.id.optionsMenuContainer;
    LinearLayout optionsMenuContainer = ViewBindings.findChildViewById(rootView, id);
    if (optionsMenuContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only when the child was found; the cast throws ClassCastException if the root is not
    // a LinearLayout.
    return new BottomSheetMovieOptionsBinding((LinearLayout) rootView, optionsMenuContainer);
  }
}
