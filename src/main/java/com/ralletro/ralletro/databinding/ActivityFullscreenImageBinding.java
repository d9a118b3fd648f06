/*
 * Binds the activity_fullscreen_image layout, whose FrameLayout root holds a ViewPager2 gallery, a
 * counter text view and two image buttons. inflate creates the tree and hands it to bind. bind
 * resolves each view by id and stops with a NullPointerException naming the first absent one. Only
 * when all four views are present does it build the binding, which callers then use through its
 * public final fields and getRoot.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ralletro.ralletro.R;

public final class ActivityFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeFullscreenButton;

  @NonNull
  public final TextView galleryCounter;

  @NonNull
  public final ViewPager2 galleryPager;

  @NonNull
  public final ImageButton rotateFullscreenButton;

  /**
   * Takes views that bind has already checked for null; being private, it keeps any instance from
   * holding an unchecked view.
   */
  private ActivityFullscreenImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeFullscreenButton, @NonNull TextView galleryCounter,
      @NonNull ViewPager2 galleryPager, @NonNull ImageButton rotateFullscreenButton) {
    this.rootView = rootView;
    this.closeFullscreenButton = closeFullscreenButton;
    this.galleryCounter = galleryCounter;
    this.galleryPager = galleryPager;
    this.rotateFullscreenButton = rotateFullscreenButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned root must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The manual addView below runs only for
    // attachToParent true, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Views are looked up in the order closeFullscreenButton, galleryCounter, galleryPager,
    // rotateFullscreenButton. For example, if galleryPager and rotateFullscreenButton are both
    // absent, id stops at R.id.galleryPager and only that view is reported.
    missingId: {
      id = R.id.closeFullscreenButton;
      ImageButton closeFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFullscreenButton == null) {
        break missingId;
      }

      id = R.id.galleryCounter;
      TextView galleryCounter = ViewBindings.findChildViewById(rootView, id);
      if (galleryCounter == null) {
        break missingId;
      }

      id = R.id.galleryPager;
      ViewPager2 galleryPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryPager == null) {
        break missingId;
      }

      id = R.id.rotateFullscreenButton;
      ImageButton rotateFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateFullscreenButton == null) {
        break missingId;
      }

      // The two ImageButton arguments share a type, so swapping them would still compile but wire
      // the wrong buttons. The cast fails with ClassCastException if the root is not a
      // FrameLayout.
      return new ActivityFullscreenImageBinding((FrameLayout) rootView, closeFullscreenButton,
          galleryCounter, galleryPager, rotateFullscreenButton);
    }
    // Reached only through a break, so id is always the constant of the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
