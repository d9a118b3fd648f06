/*
 * Binds a cast or crew entry to typed fields: a LinearLayout holding a ShapeableImageView photo
 * and name and role TextViews. inflate builds R.layout.item_actor_crew and hands the root to bind.
 * bind requires all three children and throws on the first missing one before calling the private
 * constructor, so every field of a built instance is non-null.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemActorCrewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView personImageView;

  @NonNull
  public final TextView personNameTextView;

  @NonNull
  public final TextView personRoleTextView;

  /**
   * Private; bind is the only caller.
   */
  private ItemActorCrewBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView personImageView, @NonNull TextView personNameTextView,
      @NonNull TextView personRoleTextView) {
    this.rootView = rootView;
    this.personImageView = personImageView;
    this.personNameTextView = personNameTextView;
    this.personRoleTextView = personRoleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActorCrewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the caller decides where the entry goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActorCrewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, since attachToRoot is false and bind must get the
    // entry root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_actor_crew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActorCrewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.personImageView;
      // A plain ImageView under this id is not a ShapeableImageView, so it fails with
      // ClassCastException at this assignment.
      ShapeableImageView personImageView = ViewBindings.findChildViewById(rootView, id);
      if (personImageView == null) {
        break missingId;
      }

      id = R.id.personNameTextView;
      TextView personNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (personNameTextView == null) {
        break missingId;
      }

      id = R.id.personRoleTextView;
      TextView personRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (personRoleTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemActorCrewBinding((LinearLayout) rootView, personImageView, personNameTextView,
          personRoleTextView);
    }
    // getResourceName turns id into its package:type/name form. For example, a missing role label
    // yields a message ending in id/personRoleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
