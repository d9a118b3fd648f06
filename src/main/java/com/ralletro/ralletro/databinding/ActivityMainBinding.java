/*
 * Binds activity_main, a ConstraintLayout root that contains a DrawerLayout, a home area (a
 * sections container, a skeleton and a loading overlay) and a toolbar with logo, search, downloads
 * and avatar controls. inflate builds the tree and passes it to bind. bind resolves fifteen
 * required views by id in a fixed order and throws a NullPointerException naming the first missing
 * one, or otherwise calls the private constructor with all of them. The result exposes each view
 * as a public final field and the root through getRoot, so callers reach toolbar parts without
 * their own findViewById calls.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child of the ConstraintLayout root, found by the snake_case id drawer_layout. It is not the
   * root itself, since the root is cast to ConstraintLayout in bind.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout homeLoadingOverlay;

  @NonNull
  public final LinearLayout homeSectionsContainer;

  @NonNull
  public final LinearLayout homeSkeleton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarAvatarButton;

  /**
   * Declared only as View, so any view class under toolbar_avatar_dot satisfies the lookup.
   */
  @NonNull
  public final View toolbarAvatarDot;

  @NonNull
  public final ImageView toolbarAvatarImage;

  /**
   * Like every typed field here, a view of an unrelated class under this id throws
   * ClassCastException at its assignment in bind rather than reaching the missing-view message.
   */
  @NonNull
  public final TextView toolbarDownloadsBadge;

  @NonNull
  public final FrameLayout toolbarDownloadsButton;

  @NonNull
  public final ImageView toolbarDownloadsCircle;

  @NonNull
  public final LinearLayout toolbarLogo;

  @NonNull
  public final TextView toolbarLogoText;

  @NonNull
  public final FrameLayout toolbarSearchButton;

  @NonNull
  public final ImageView toolbarSearchCircle;

  /**
   * Private, so every instance passes through bind's null checks first. The parameter order is the
   * one bind's return statement must follow.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout homeLoadingOverlay,
      @NonNull LinearLayout homeSectionsContainer, @NonNull LinearLayout homeSkeleton,
      @NonNull Toolbar toolbar, @NonNull FrameLayout toolbarAvatarButton,
      @NonNull View toolbarAvatarDot, @NonNull ImageView toolbarAvatarImage,
      @NonNull TextView toolbarDownloadsBadge, @NonNull FrameLayout toolbarDownloadsButton,
      @NonNull ImageView toolbarDownloadsCircle, @NonNull LinearLayout toolbarLogo,
      @NonNull TextView toolbarLogoText, @NonNull FrameLayout toolbarSearchButton,
      @NonNull ImageView toolbarSearchCircle) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.homeLoadingOverlay = homeLoadingOverlay;
    this.homeSectionsContainer = homeSectionsContainer;
    this.homeSkeleton = homeSkeleton;
    this.toolbar = toolbar;
    this.toolbarAvatarButton = toolbarAvatarButton;
    this.toolbarAvatarDot = toolbarAvatarDot;
    this.toolbarAvatarImage = toolbarAvatarImage;
    this.toolbarDownloadsBadge = toolbarDownloadsBadge;
    this.toolbarDownloadsButton = toolbarDownloadsButton;
    this.toolbarDownloadsCircle = toolbarDownloadsCircle;
    this.toolbarLogo = toolbarLogo;
    this.toolbarLogoText = toolbarLogoText;
    this.toolbarSearchButton = toolbarSearchButton;
    this.toolbarSearchCircle = toolbarSearchCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and carries no layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root, which bind then
    // casts. The later addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run from drawer_layout to toolbar_search_circle. For example, if homeSkeleton and
    // toolbar_logo_text are both missing, only homeSkeleton is reported, because the block is left
    // at the first null.
    missingId: {
      // Layout ids here mix snake_case (drawer_layout, toolbar_avatar_button) with camelCase
      // (homeLoadingOverlay). A field is tied to its id only by the pairing in these lookups, so
      // renaming an id in the layout means changing the matching R.id constant here.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.homeLoadingOverlay;
      FrameLayout homeLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (homeLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.homeSectionsContainer;
      LinearLayout homeSectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeSectionsContainer == null) {
        break missingId;
      }

      id = R.id.homeSkeleton;
      LinearLayout homeSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (homeSkeleton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_avatar_button;
      FrameLayout toolbarAvatarButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatarButton == null) {
        break missingId;
      }

      id = R.id.toolbar_avatar_dot;
      View toolbarAvatarDot = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatarDot == null) {
        break missingId;
      }

      id = R.id.toolbar_avatar_image;
      ImageView toolbarAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvatarImage == null) {
        break missingId;
      }

      id = R.id.toolbar_downloads_badge;
      TextView toolbarDownloadsBadge = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDownloadsBadge == null) {
        break missingId;
      }

      id = R.id.toolbar_downloads_button;
      FrameLayout toolbarDownloadsButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDownloadsButton == null) {
        break missingId;
      }

      id = R.id.toolbar_downloads_circle;
      ImageView toolbarDownloadsCircle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDownloadsCircle == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      LinearLayout toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbar_logo_text;
      TextView toolbarLogoText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogoText == null) {
        break missingId;
      }

      id = R.id.toolbar_search_button;
      FrameLayout toolbarSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchButton == null) {
        break missingId;
      }

      id = R.id.toolbar_search_circle;
      ImageView toolbarSearchCircle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchCircle == null) {
        break missingId;
      }

      // Fifteen views are passed positionally, and types repeat: four FrameLayouts, three
      // ImageViews, three LinearLayouts and two TextViews. The order must match the constructor
      // exactly, or views of the same type land in the wrong fields without any compile error. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, drawerLayout, homeLoadingOverlay,
          homeSectionsContainer, homeSkeleton, toolbar, toolbarAvatarButton, toolbarAvatarDot,
          toolbarAvatarImage, toolbarDownloadsBadge, toolbarDownloadsButton, toolbarDownloadsCircle,
          toolbarLogo, toolbarLogoText, toolbarSearchButton, toolbarSearchCircle);
    }
    // For example, a layout lacking only toolbar_search_circle gets through fourteen lookups and
    // then fails here, with id still holding R.id.toolbar_search_circle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
