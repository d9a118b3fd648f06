/*
 * Wraps one season header row, a LinearLayout that holds a badge, a title, an info text and a
 * chevron image. inflate reads the season layout and hands the result to bind, and bind resolves
 * the four children by id before building the object. Every field is therefore non-null once an
 * instance exists, and a missing child makes bind throw instead of returning.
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

public final class ItemDownloadSeasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlSeasonBadge;

  @NonNull
  public final ImageView dlSeasonChevron;

  @NonNull
  public final TextView dlSeasonInfo;

  @NonNull
  public final TextView dlSeasonTitle;

  private ItemDownloadSeasonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dlSeasonBadge, @NonNull ImageView dlSeasonChevron,
      @NonNull TextView dlSeasonInfo, @NonNull TextView dlSeasonTitle) {
    this.rootView = rootView;
    this.dlSeasonBadge = dlSeasonBadge;
    this.dlSeasonChevron = dlSeasonChevron;
    this.dlSeasonInfo = dlSeasonInfo;
    this.dlSeasonTitle = dlSeasonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view manually when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_download_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadSeasonBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      id = R.id.dlSeasonBadge;
      TextView dlSeasonBadge = ViewBindings.findChildViewById(rootView, id);
      if (dlSeasonBadge == null) {
        break missingId;
      }

      id = R.id.dlSeasonChevron;
      ImageView dlSeasonChevron = ViewBindings.findChildViewById(rootView, id);
      if (dlSeasonChevron == null) {
        break missingId;
      }

      id = R.id.dlSeasonInfo;
      TextView dlSeasonInfo = ViewBindings.findChildViewById(rootView, id);
      if (dlSeasonInfo == null) {
        break missingId;
      }

      id = R.id.dlSeasonTitle;
      TextView dlSeasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlSeasonTitle == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a LinearLayout, reached only once all four
      // children are found.
      return new ItemDownloadSeasonBinding((LinearLayout) rootView, dlSeasonBadge, dlSeasonChevron,
          dlSeasonInfo, dlSeasonTitle);
    }
    // If dlSeasonChevron and dlSeasonTitle are both missing, the break fires at dlSeasonChevron,
    // so only its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
