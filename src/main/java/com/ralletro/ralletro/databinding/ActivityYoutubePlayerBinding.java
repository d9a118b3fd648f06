/*
 * Binds the activity_youtube_player layout, a FrameLayout root holding two image buttons, an error
 * box, a button and a YouTubePlayerView from the android-youtube-player library, to typed,
 * non-null fields. The inflate overloads inflate the layout and pass the root to bind, which looks
 * up all five IDs in order and builds the binding only when each is found. A missing view ends in
 * a NullPointerException naming that ID.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class ActivityYoutubePlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot; its FrameLayout type matches the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton rotateButton;

  @NonNull
  public final LinearLayout youtubeErrorBox;

  @NonNull
  public final Button youtubeOpenExternal;

  /**
   * The view under this ID must be a YouTubePlayerView, the library class, or a subclass of it.
   */
  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private ActivityYoutubePlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ImageButton rotateButton,
      @NonNull LinearLayout youtubeErrorBox, @NonNull Button youtubeOpenExternal,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rotateButton = rotateButton;
    this.youtubeErrorBox = youtubeErrorBox;
    this.youtubeOpenExternal = youtubeOpenExternal;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields parent-based layout parameters while still
    // returning the inflated root, which bind requires; attaching is done separately below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The layout IDs are in snake_case while the fields are in camelCase, so close_button is read
   * into closeButton, youtube_player_view into youtubePlayerView, and so on.
   */
  @NonNull
  public static ActivityYoutubePlayerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, which is reported if that view is missing.
    int id;
    // Any failed lookup breaks out with id holding that view's ID; the return below runs only when
    // all five are found.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.rotate_button;
      ImageButton rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.youtube_error_box;
      LinearLayout youtubeErrorBox = ViewBindings.findChildViewById(rootView, id);
      if (youtubeErrorBox == null) {
        break missingId;
      }

      id = R.id.youtube_open_external;
      Button youtubeOpenExternal = ViewBindings.findChildViewById(rootView, id);
      if (youtubeOpenExternal == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityYoutubePlayerBinding((FrameLayout) rootView, closeButton, rotateButton,
          youtubeErrorBox, youtubeOpenExternal, youtubePlayerView);
    }
    // Example: if close_button and rotate_button are found but youtube_error_box is not, the
    // message ends with the full package:id/youtube_error_box resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
