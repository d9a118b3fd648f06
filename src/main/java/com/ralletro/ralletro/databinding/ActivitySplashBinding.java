/*
 * Binds the activity_splash layout, a ConstraintLayout root with 17 required child views (progress
 * bars, containers, text views and a PosterBandView from the app package), to typed, non-null
 * fields. Both inflate overloads inflate the layout and pass the root to bind. bind looks up every
 * ID in a fixed order and builds the binding only when all are found; otherwise it throws with the
 * name of the first missing ID. The instance keeps only these final references, and getRoot
 * returns the root they were found under.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.PosterBandView;
import com.ralletro.ralletro.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its ConstraintLayout type matches the cast bind
   * applies to the root it receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final LinearLayout downloadProgressContainer;

  @NonNull
  public final TextView downloadProgressText;

  /**
   * Typed as the app's own PosterBandView, so the view under this ID must be that class or a
   * subclass of it for the binding to be built.
   */
  @NonNull
  public final PosterBandView posterBand;

  @NonNull
  public final ProgressBar startupProgress;

  @NonNull
  public final LinearLayout startupStatusContainer;

  @NonNull
  public final TextView startupStatusText;

  /**
   * textA through textN are separate required fields: bind fails if any single one of them is
   * absent, even when all the others are present.
   */
  @NonNull
  public final TextView textA;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView textDot;

  @NonNull
  public final TextView textF;

  @NonNull
  public final TextView textI1;

  @NonNull
  public final TextView textI2;

  @NonNull
  public final TextView textI3;

  @NonNull
  public final TextView textL;

  @NonNull
  public final TextView textM;

  @NonNull
  public final TextView textN;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar downloadProgressBar,
      @NonNull LinearLayout downloadProgressContainer, @NonNull TextView downloadProgressText,
      @NonNull PosterBandView posterBand, @NonNull ProgressBar startupProgress,
      @NonNull LinearLayout startupStatusContainer, @NonNull TextView startupStatusText,
      @NonNull TextView textA, @NonNull LinearLayout textContainer, @NonNull TextView textDot,
      @NonNull TextView textF, @NonNull TextView textI1, @NonNull TextView textI2,
      @NonNull TextView textI3, @NonNull TextView textL, @NonNull TextView textM,
      @NonNull TextView textN) {
    this.rootView = rootView;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadProgressContainer = downloadProgressContainer;
    this.downloadProgressText = downloadProgressText;
    this.posterBand = posterBand;
    this.startupProgress = startupProgress;
    this.startupStatusContainer = startupStatusContainer;
    this.startupStatusText = startupStatusText;
    this.textA = textA;
    this.textContainer = textContainer;
    this.textDot = textDot;
    this.textF = textF;
    this.textI1 = textI1;
    this.textI2 = textI2;
    this.textI3 = textI3;
    this.textL = textL;
    this.textM = textM;
    this.textN = textN;
  }

  /**
   * Returns the root given to bind, not any parent it may have been attached to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent with attachToRoot false gives the root layout parameters from that parent, yet
    // inflate still returns the root itself, which bind needs.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as it holds all 17 IDs and its root is a
   * ConstraintLayout.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, which is reported if that view is missing.
    int id;
    // A break from any lookup leaves the block with id set to the ID that failed, skipping the
    // return.
    missingId: {
      // Lookups run in this order, so only the first missing view in the sequence ends up in the
      // error.
      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.downloadProgressContainer;
      LinearLayout downloadProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressContainer == null) {
        break missingId;
      }

      id = R.id.downloadProgressText;
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.posterBand;
      PosterBandView posterBand = ViewBindings.findChildViewById(rootView, id);
      if (posterBand == null) {
        break missingId;
      }

      id = R.id.startupProgress;
      ProgressBar startupProgress = ViewBindings.findChildViewById(rootView, id);
      if (startupProgress == null) {
        break missingId;
      }

      id = R.id.startupStatusContainer;
      LinearLayout startupStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (startupStatusContainer == null) {
        break missingId;
      }

      id = R.id.startupStatusText;
      TextView startupStatusText = ViewBindings.findChildViewById(rootView, id);
      if (startupStatusText == null) {
        break missingId;
      }

      id = R.id.textA;
      TextView textA = ViewBindings.findChildViewById(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textDot;
      TextView textDot = ViewBindings.findChildViewById(rootView, id);
      if (textDot == null) {
        break missingId;
      }

      id = R.id.textF;
      TextView textF = ViewBindings.findChildViewById(rootView, id);
      if (textF == null) {
        break missingId;
      }

      id = R.id.textI1;
      TextView textI1 = ViewBindings.findChildViewById(rootView, id);
      if (textI1 == null) {
        break missingId;
      }

      id = R.id.textI2;
      TextView textI2 = ViewBindings.findChildViewById(rootView, id);
      if (textI2 == null) {
        break missingId;
      }

      id = R.id.textI3;
      TextView textI3 = ViewBindings.findChildViewById(rootView, id);
      if (textI3 == null) {
        break missingId;
      }

      id = R.id.textL;
      TextView textL = ViewBindings.findChildViewById(rootView, id);
      if (textL == null) {
        break missingId;
      }

      id = R.id.textM;
      TextView textM = ViewBindings.findChildViewById(rootView, id);
      if (textM == null) {
        break missingId;
      }

      id = R.id.textN;
      TextView textN = ViewBindings.findChildViewById(rootView, id);
      if (textN == null) {
        break missingId;
      }

      // The ConstraintLayout cast is reached only after all lookups succeed and throws
      // ClassCastException for a root of another class.
      return new ActivitySplashBinding((ConstraintLayout) rootView, downloadProgressBar,
          downloadProgressContainer, downloadProgressText, posterBand, startupProgress,
          startupStatusContainer, startupStatusText, textA, textContainer, textDot, textF, textI1,
          textI2, textI3, textL, textM, textN);
    }
    // Example: with downloadProgressBar through textA found but textContainer missing, id equals
    // R.id.textContainer, so the message ends with its full resource name in
    // package:id/textContainer form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
