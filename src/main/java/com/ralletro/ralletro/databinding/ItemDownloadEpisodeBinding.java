/*
 * Wraps one episode row of the downloads list, a LinearLayout that holds a divider, label, badge,
 * seen and status texts, a progress bar and an action button. inflate reads the episode layout and
 * always passes the result to bind. bind resolves the seven children by id in a fixed order and
 * returns an instance only when every one is present, so all public fields are non-null
 * afterwards. If any child is missing, no instance is built and the call throws instead.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ItemDownloadEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dlDivider;

  @NonNull
  public final ImageButton dlEpAction;

  @NonNull
  public final TextView dlEpBadge;

  @NonNull
  public final TextView dlEpLabel;

  @NonNull
  public final ProgressBar dlEpProgress;

  @NonNull
  public final TextView dlEpSeen;

  @NonNull
  public final TextView dlEpStatus;

  private ItemDownloadEpisodeBinding(@NonNull LinearLayout rootView, @NonNull View dlDivider,
      @NonNull ImageButton dlEpAction, @NonNull TextView dlEpBadge, @NonNull TextView dlEpLabel,
      @NonNull ProgressBar dlEpProgress, @NonNull TextView dlEpSeen, @NonNull TextView dlEpStatus) {
    this.rootView = rootView;
    this.dlDivider = dlDivider;
    this.dlEpAction = dlEpAction;
    this.dlEpBadge = dlEpBadge;
    this.dlEpLabel = dlEpLabel;
    this.dlEpProgress = dlEpProgress;
    this.dlEpSeen = dlEpSeen;
    this.dlEpStatus = dlEpStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params from a container, so they must be set
    // before the row is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the layout params, and the add is done
    // explicitly below. The parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_download_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadEpisodeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      id = R.id.dlDivider;
      View dlDivider = ViewBindings.findChildViewById(rootView, id);
      if (dlDivider == null) {
        break missingId;
      }

      id = R.id.dlEpAction;
      ImageButton dlEpAction = ViewBindings.findChildViewById(rootView, id);
      if (dlEpAction == null) {
        break missingId;
      }

      id = R.id.dlEpBadge;
      TextView dlEpBadge = ViewBindings.findChildViewById(rootView, id);
      if (dlEpBadge == null) {
        break missingId;
      }

      id = R.id.dlEpLabel;
      TextView dlEpLabel = ViewBindings.findChildViewById(rootView, id);
      if (dlEpLabel == null) {
        break missingId;
      }

      id = R.id.dlEpProgress;
      ProgressBar dlEpProgress = ViewBindings.findChildViewById(rootView, id);
      if (dlEpProgress == null) {
        break missingId;
      }

      id = R.id.dlEpSeen;
      TextView dlEpSeen = ViewBindings.findChildViewById(rootView, id);
      if (dlEpSeen == null) {
        break missingId;
      }

      id = R.id.dlEpStatus;
      TextView dlEpStatus = ViewBindings.findChildViewById(rootView, id);
      if (dlEpStatus == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all seven lookups succeed, and throws
      // ClassCastException for any other root type.
      return new ItemDownloadEpisodeBinding((LinearLayout) rootView, dlDivider, dlEpAction,
          dlEpBadge, dlEpLabel, dlEpProgress, dlEpSeen, dlEpStatus);
    }
    // The message names only the first absent id in lookup order. If dlEpBadge and dlEpSeen are
    // both missing, id still holds dlEpBadge when the break happens, so only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
