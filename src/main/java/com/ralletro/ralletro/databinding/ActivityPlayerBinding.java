/*
 * Binds the activity_player layout, whose root is a FrameLayout, to twenty-eight required child
 * views: a media3 PlayerView, a SeekBar, a ProgressBar, a MediaRouteButton, image buttons, text
 * views, layouts and one plain View. Callers either inflate the layout through one of the inflate
 * overloads or pass an existing root to bind. Both paths end in bind, which checks every id before
 * the private constructor runs. Each view reference is final and set once, so a binding stays tied
 * to the one view tree it was built from.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.R;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a FrameLayout rather than a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final ProgressBar bufferingIndicator;

  @NonNull
  public final ImageButton cast;

  /**
   * A MediaRouteButton from androidx.mediarouter, held apart from the ImageButton field cast; bind
   * requires both ids to be present.
   */
  @NonNull
  public final MediaRouteButton castRoute;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout controlsContainer;

  @NonNull
  public final FrameLayout controlsMain;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView episodeInfo;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final ImageButton forward10;

  @NonNull
  public final TextView gestureHint;

  /**
   * Declared as plain View, so any view class with the gesture_layer id satisfies bind; callers
   * that need a subtype must cast it themselves.
   */
  @NonNull
  public final View gestureLayer;

  @NonNull
  public final ImageButton lockButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final LinearLayout nextCard;

  @NonNull
  public final TextView nextCardLabel;

  @NonNull
  public final ImageButton pipButton;

  @NonNull
  public final ImageButton playPauseBottom;

  @NonNull
  public final ImageButton playPauseCenter;

  /**
   * The media3 PlayerView. Bind only checks that it exists, and nothing in this class attaches a
   * player to it.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Despite its name this is a SeekBar, while bufferingIndicator is the plain ProgressBar.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ImageButton rewind10;

  @NonNull
  public final ImageButton skipNext;

  @NonNull
  public final ImageButton skipPrevious;

  @NonNull
  public final TextView speedButton;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Private: bind is the only caller, and it passes views already confirmed non-null, so the
   * NonNull annotations hold for every instance. Arguments are positional and many share a type,
   * so swapping two ImageButtons here would still compile.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull ProgressBar bufferingIndicator,
      @NonNull ImageButton cast, @NonNull MediaRouteButton castRoute,
      @NonNull ImageButton closeButton, @NonNull FrameLayout controlsContainer,
      @NonNull FrameLayout controlsMain, @NonNull TextView currentTime, @NonNull TextView duration,
      @NonNull TextView episodeInfo, @NonNull TextView episodeTitle,
      @NonNull ImageButton forward10, @NonNull TextView gestureHint, @NonNull View gestureLayer,
      @NonNull ImageButton lockButton, @NonNull ImageButton moreButton,
      @NonNull LinearLayout nextCard, @NonNull TextView nextCardLabel,
      @NonNull ImageButton pipButton, @NonNull ImageButton playPauseBottom,
      @NonNull ImageButton playPauseCenter, @NonNull PlayerView playerView,
      @NonNull SeekBar progressBar, @NonNull ImageButton rewind10, @NonNull ImageButton skipNext,
      @NonNull ImageButton skipPrevious, @NonNull TextView speedButton,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.bufferingIndicator = bufferingIndicator;
    this.cast = cast;
    this.castRoute = castRoute;
    this.closeButton = closeButton;
    this.controlsContainer = controlsContainer;
    this.controlsMain = controlsMain;
    this.currentTime = currentTime;
    this.duration = duration;
    this.episodeInfo = episodeInfo;
    this.episodeTitle = episodeTitle;
    this.forward10 = forward10;
    this.gestureHint = gestureHint;
    this.gestureLayer = gestureLayer;
    this.lockButton = lockButton;
    this.moreButton = moreButton;
    this.nextCard = nextCard;
    this.nextCardLabel = nextCardLabel;
    this.pipButton = pipButton;
    this.playPauseBottom = playPauseBottom;
    this.playPauseCenter = playPauseCenter;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.rewind10 = rewind10;
    this.skipNext = skipNext;
    this.skipPrevious = skipPrevious;
    this.speedButton = speedButton;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root FrameLayout gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. With true, the inflater would return the parent
    // instead of the layout root, and bind would then search the wrong tree and cast the parent to
    // FrameLayout.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // Requires a non-null parent when true, since parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each of the twenty-eight ids in turn and stops at the first absent one. For example, a
   * layout lacking both cast_route and top_bar is reported as missing cast_route, since that
   * lookup comes first.
   */
  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // The lookup order follows the alphabetical order of the id names, so bottom_panel is the
      // first one reported when the root has no matching children at all.
      id = R.id.bottom_panel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.buffering_indicator;
      ProgressBar bufferingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bufferingIndicator == null) {
        break missingId;
      }

      id = R.id.cast;
      ImageButton cast = ViewBindings.findChildViewById(rootView, id);
      if (cast == null) {
        break missingId;
      }

      id = R.id.cast_route;
      MediaRouteButton castRoute = ViewBindings.findChildViewById(rootView, id);
      if (castRoute == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.controls_container;
      FrameLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.controls_main;
      FrameLayout controlsMain = ViewBindings.findChildViewById(rootView, id);
      if (controlsMain == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.episode_info;
      TextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (episodeInfo == null) {
        break missingId;
      }

      id = R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.forward_10;
      ImageButton forward10 = ViewBindings.findChildViewById(rootView, id);
      if (forward10 == null) {
        break missingId;
      }

      id = R.id.gesture_hint;
      TextView gestureHint = ViewBindings.findChildViewById(rootView, id);
      if (gestureHint == null) {
        break missingId;
      }

      // The generic lookup takes its target type from the variable, so this check accepts any View
      // found under gesture_layer.
      id = R.id.gesture_layer;
      View gestureLayer = ViewBindings.findChildViewById(rootView, id);
      if (gestureLayer == null) {
        break missingId;
      }

      id = R.id.lock_button;
      ImageButton lockButton = ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.next_card;
      LinearLayout nextCard = ViewBindings.findChildViewById(rootView, id);
      if (nextCard == null) {
        break missingId;
      }

      id = R.id.next_card_label;
      TextView nextCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextCardLabel == null) {
        break missingId;
      }

      id = R.id.pip_button;
      ImageButton pipButton = ViewBindings.findChildViewById(rootView, id);
      if (pipButton == null) {
        break missingId;
      }

      id = R.id.play_pause_bottom;
      ImageButton playPauseBottom = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBottom == null) {
        break missingId;
      }

      id = R.id.play_pause_center;
      ImageButton playPauseCenter = ViewBindings.findChildViewById(rootView, id);
      if (playPauseCenter == null) {
        break missingId;
      }

      // If a view with id player_view exists but is not a PlayerView, this assignment throws
      // ClassCastException instead of taking the missing-view path.
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewind_10;
      ImageButton rewind10 = ViewBindings.findChildViewById(rootView, id);
      if (rewind10 == null) {
        break missingId;
      }

      id = R.id.skip_next;
      ImageButton skipNext = ViewBindings.findChildViewById(rootView, id);
      if (skipNext == null) {
        break missingId;
      }

      id = R.id.skip_previous;
      ImageButton skipPrevious = ViewBindings.findChildViewById(rootView, id);
      if (skipPrevious == null) {
        break missingId;
      }

      id = R.id.speed_button;
      TextView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      // top_bar is the last check; getting past it means all twenty-eight views were found.
      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level element to be a FrameLayout, and the
      // argument order must match the constructor's parameter list exactly.
      return new ActivityPlayerBinding((FrameLayout) rootView, bottomPanel, bufferingIndicator,
          cast, castRoute, closeButton, controlsContainer, controlsMain, currentTime, duration,
          episodeInfo, episodeTitle, forward10, gestureHint, gestureLayer, lockButton, moreButton,
          nextCard, nextCardLabel, pipButton, playPauseBottom, playPauseCenter, playerView,
          progressBar, rewind10, skipNext, skipPrevious, speedButton, topBar);
    }
    // Reached only by a break; getResourceName turns the stored id back into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate never receive a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
