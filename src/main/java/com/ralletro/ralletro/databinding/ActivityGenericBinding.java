/*
 * Binds activity_generic, a ConstraintLayout root holding a header image of type FadeImageView, a
 * gradient View, a nested ConstraintLayout, a back button, a title, filter, sort and search
 * buttons, and a search container with its EditText. inflate builds the tree and passes it to
 * bind. bind looks up the eleven required views in declaration order and either constructs the
 * binding or throws, so a partial binding never exists. The root stays private and is reached
 * through getRoot, while every child is a public final field.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.FadeImageView;
import com.ralletro.ralletro.R;

public final class ActivityGenericBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found beneath the root by its own id. It is a different view from
   * rootView, even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout customHeaderLiked;

  @NonNull
  public final ImageButton filterButton;

  /**
   * Typed only as View, so its lookup accepts any view class registered under this id.
   */
  @NonNull
  public final View headerGradient;

  @NonNull
  public final ImageButton likedBackButton;

  @NonNull
  public final TextView likedTitleTextView;

  /**
   * findChildViewById is generic, and its result is cast when it is assigned to this type. A view
   * of another class under this id therefore fails with ClassCastException in bind, not a
   * NullPointerException.
   */
  @NonNull
  public final FadeImageView movieHeaderImage;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageButton sortButton;

  /**
   * Only bind calls this, after confirming that all eleven views are non-null.
   */
  private ActivityGenericBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout customHeaderLiked,
      @NonNull ImageButton filterButton, @NonNull View headerGradient,
      @NonNull ImageButton likedBackButton, @NonNull TextView likedTitleTextView,
      @NonNull FadeImageView movieHeaderImage, @NonNull ImageButton searchButton,
      @NonNull LinearLayout searchContainer, @NonNull EditText searchEditText,
      @NonNull ImageButton sortButton) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.customHeaderLiked = customHeaderLiked;
    this.filterButton = filterButton;
    this.headerGradient = headerGradient;
    this.likedBackButton = likedBackButton;
    this.likedTitleTextView = likedTitleTextView;
    this.movieHeaderImage = movieHeaderImage;
    this.searchButton = searchButton;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false and attaching is done separately, so the same inflated root
    // is always what gets bound. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenericBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first failed lookup, in the order constraintLayout through sortButton, decides the
    // reported id. For example, a layout lacking both searchButton and sortButton reports only
    // searchButton.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.customHeaderLiked;
      LinearLayout customHeaderLiked = ViewBindings.findChildViewById(rootView, id);
      if (customHeaderLiked == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.headerGradient;
      View headerGradient = ViewBindings.findChildViewById(rootView, id);
      if (headerGradient == null) {
        break missingId;
      }

      id = R.id.likedBackButton;
      ImageButton likedBackButton = ViewBindings.findChildViewById(rootView, id);
      if (likedBackButton == null) {
        break missingId;
      }

      id = R.id.likedTitleTextView;
      TextView likedTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (likedTitleTextView == null) {
        break missingId;
      }

      id = R.id.movieHeaderImage;
      FadeImageView movieHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (movieHeaderImage == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.sortButton;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // Several arguments share a type: four ImageButtons and two LinearLayouts. Their order must
      // match the constructor's parameters exactly, because a swap would still compile but wire
      // the wrong views. The root cast throws ClassCastException for a non-ConstraintLayout root.
      return new ActivityGenericBinding((ConstraintLayout) rootView, constraintLayout,
          customHeaderLiked, filterButton, headerGradient, likedBackButton, likedTitleTextView,
          movieHeaderImage, searchButton, searchContainer, searchEditText, sortButton);
    }
    // id keeps the constant of the view that broke the block, and getResourceName expands it into
    // the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
