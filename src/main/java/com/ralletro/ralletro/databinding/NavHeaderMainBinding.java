/*
 * Binds the navigation header layout to typed fields for its avatar, username, status, points and
 * balance views, plus the header container. inflate builds the tree and hands it to bind, which
 * looks up each required child in turn and throws an exception naming the first absent ID. The
 * header container and the private root end up referring to the same LinearLayout.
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

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navHeader;

  @NonNull
  public final ImageView navHeaderAvatar;

  @NonNull
  public final TextView navHeaderBalance;

  @NonNull
  public final TextView navHeaderPoints;

  @NonNull
  public final TextView navHeaderStatus;

  @NonNull
  public final TextView navHeaderUsername;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navHeader,
      @NonNull ImageView navHeaderAvatar, @NonNull TextView navHeaderBalance,
      @NonNull TextView navHeaderPoints, @NonNull TextView navHeaderStatus,
      @NonNull TextView navHeaderUsername) {
    this.rootView = rootView;
    this.navHeader = navHeader;
    this.navHeaderAvatar = navHeaderAvatar;
    this.navHeaderBalance = navHeaderBalance;
    this.navHeaderPoints = navHeaderPoints;
    this.navHeaderStatus = navHeaderStatus;
    this.navHeaderUsername = navHeaderUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params from it;
    // attaching happens once below and needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the ID that was not found.
    int id;
    // A failed lookup breaks out here past the return to the throw, so when several views are
    // missing only the first in this order is named.
    missingId: {
      // The header is the root view itself rather than a child, so it is cast instead of looked
      // up; findChildViewById searches only below rootView and would not match the root's own ID.
      // A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout navHeader = (LinearLayout) rootView;

      id = R.id.nav_header_avatar;
      ImageView navHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.nav_header_balance;
      TextView navHeaderBalance = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderBalance == null) {
        break missingId;
      }

      id = R.id.nav_header_points;
      TextView navHeaderPoints = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderPoints == null) {
        break missingId;
      }

      id = R.id.nav_header_status;
      TextView navHeaderStatus = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderStatus == null) {
        break missingId;
      }

      id = R.id.nav_header_username;
      TextView navHeaderUsername = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderUsername == null) {
        break missingId;
      }

      // rootView and navHeader are passed as the same object, so getRoot() and navHeader return
      // one view.
      return new NavHeaderMainBinding((LinearLayout) rootView, navHeader, navHeaderAvatar,
          navHeaderBalance, navHeaderPoints, navHeaderStatus, navHeaderUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
