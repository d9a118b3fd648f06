/*
 * Binds the activity_page layout. It either inflates that layout or takes a root that is already
 * inflated, looks up three required child views by id, and keeps them as final fields so callers
 * need no findViewById calls of their own. Both inflate overloads end in bind, which either
 * returns a complete binding or throws, so no binding with a missing view can exist.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ActivityPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton pageBack;

  @NonNull
  public final FrameLayout pageContent;

  @NonNull
  public final TextView pageTitle;

  /**
   * Private, so bind is the only way to build one, and bind checks every view for null before this
   * runs.
   */
  private ActivityPageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton pageBack,
      @NonNull FrameLayout pageContent, @NonNull TextView pageTitle) {
    this.rootView = rootView;
    this.pageBack = pageBack;
    this.pageContent = pageContent;
    this.pageTitle = pageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. Parent only supplies layout
    // parameters, and attaching is done by hand below. With attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.pageBack;
      ImageButton pageBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBack == null) {
        break missingId;
      }

      id = R.id.pageContent;
      FrameLayout pageContent = ViewBindings.findChildViewById(rootView, id);
      if (pageContent == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new ActivityPageBinding((LinearLayout) rootView, pageBack, pageContent, pageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
