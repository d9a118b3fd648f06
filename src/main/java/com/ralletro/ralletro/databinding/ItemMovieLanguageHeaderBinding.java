/*
 * Binds the item_movie_language_header layout: a ConstraintLayout root, also exposed as
 * languageCard, holding a flag ShapeableImageView and a title TextView. Callers either inflate
 * through inflate or pass an existing root to bind. bind resolves the two children and returns the
 * binding, or throws naming the first absent ID.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMovieLanguageHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView; both point at the layout's top-level ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout languageCard;

  @NonNull
  public final ShapeableImageView languageFlagImageView;

  @NonNull
  public final TextView languageTitleTextView;

  private ItemMovieLanguageHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout languageCard, @NonNull ShapeableImageView languageFlagImageView,
      @NonNull TextView languageTitleTextView) {
    this.rootView = rootView;
    this.languageCard = languageCard;
    this.languageFlagImageView = languageFlagImageView;
    this.languageTitleTextView = languageTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the returned view is always this layout's
    // root; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_movie_language_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieLanguageHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // languageCard is the root itself, so it is taken by cast rather than looked up;
      // findChildViewById searches only below the root and would never match it. Unlike the child
      // lookups, this cast runs first and throws ClassCastException for a non-ConstraintLayout
      // root before any child is checked.
      ConstraintLayout languageCard = (ConstraintLayout) rootView;

      // If the flag view is missing, id stays at languageFlagImageView and the title is never
      // checked.
      id = R.id.languageFlagImageView;
      ShapeableImageView languageFlagImageView = ViewBindings.findChildViewById(rootView, id);
      if (languageFlagImageView == null) {
        break missingId;
      }

      id = R.id.languageTitleTextView;
      TextView languageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTitleTextView == null) {
        break missingId;
      }

      return new ItemMovieLanguageHeaderBinding((ConstraintLayout) rootView, languageCard,
          languageFlagImageView, languageTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
