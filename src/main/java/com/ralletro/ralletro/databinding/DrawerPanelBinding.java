/*
 * Binds the drawer panel, a LinearLayout root with two LinearLayout sections inside. inflate
 * builds R.layout.drawer_panel and hands it to bind, which requires nav_bottom and nav_sections
 * and throws if either is missing. navView is not looked up: it is
 * the root itself, so navView and getRoot() return the same object.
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

public final class DrawerPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navBottom;

  @NonNull
  public final LinearLayout navSections;

  @NonNull
  public final LinearLayout navView;

  private DrawerPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navBottom,
      @NonNull LinearLayout navSections, @NonNull LinearLayout navView) {
    this.rootView = rootView;
    this.navBottom = navBottom;
    this.navSections = navSections;
    this.navView = navView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the caller places the panel.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the panel root, which it also stores as navView.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.drawer_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nav_bottom;
      LinearLayout navBottom = ViewBindings.findChildViewById(rootView, id);
      if (navBottom == null) {
        break missingId;
      }

      id = R.id.nav_sections;
      LinearLayout navSections = ViewBindings.findChildViewById(rootView, id);
      if (navSections == null) {
        break missingId;
      }

      // navView is the root cast to LinearLayout rather than a lookup result, so it needs no null
      // check and can never trigger the missing-view error.
      LinearLayout navView = (LinearLayout) rootView;

      return new DrawerPanelBinding((LinearLayout) rootView, navBottom, navSections, navView);
    }
    // Only nav_bottom or nav_sections can be named here, with nav_bottom reported when both are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
