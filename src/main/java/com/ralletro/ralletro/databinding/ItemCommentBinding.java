/*
 * Binds the item_comment layout and exposes seventeen views of a comment entry: the avatar and
 * username, the comment text and date, the like pill with its icon and count, the reply, edit,
 * delete and like action texts, and the linear containers that group them. Both inflate overloads
 * build the tree and hand it to bind, which checks each required child in turn and builds the
 * object only when all are present. The root itself is exposed twice, through getRoot and as
 * commentRootLayout.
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

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final LinearLayout commentBubble;

  /**
   * Refers to the same LinearLayout object as rootView; bind takes it from the root instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayout commentRootLayout;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView deleteAction;

  @NonNull
  public final TextView editAction;

  @NonNull
  public final TextView likeAction;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final LinearLayout likePill;

  @NonNull
  public final TextView replyAction;

  @NonNull
  public final LinearLayout sideLayout;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView usernameTextView;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionsLayout,
      @NonNull LinearLayout commentBubble, @NonNull LinearLayout commentRootLayout,
      @NonNull TextView commentTextView, @NonNull LinearLayout contentLayout,
      @NonNull TextView dateTextView, @NonNull TextView deleteAction, @NonNull TextView editAction,
      @NonNull TextView likeAction, @NonNull TextView likeCount, @NonNull ImageView likeIcon,
      @NonNull LinearLayout likeLayout, @NonNull LinearLayout likePill,
      @NonNull TextView replyAction, @NonNull LinearLayout sideLayout, @NonNull ImageView userAvatar,
      @NonNull TextView usernameTextView) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.commentBubble = commentBubble;
    this.commentRootLayout = commentRootLayout;
    this.commentTextView = commentTextView;
    this.contentLayout = contentLayout;
    this.dateTextView = dateTextView;
    this.deleteAction = deleteAction;
    this.editAction = editAction;
    this.likeAction = likeAction;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
    this.likeLayout = likeLayout;
    this.likePill = likePill;
    this.replyAction = replyAction;
    this.sideLayout = sideLayout;
    this.userAvatar = userAvatar;
    this.usernameTextView = usernameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so its layout parameters apply to the new root. attachToRoot stays
    // false so inflate returns the item root, and a true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in the alphabetical order of their names, and id is updated before each
      // lookup so the failure path names the first one missing. If everything is present except
      // likeIcon and userAvatar, the message names likeIcon.
      id = R.id.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.commentBubble;
      LinearLayout commentBubble = ViewBindings.findChildViewById(rootView, id);
      if (commentBubble == null) {
        break missingId;
      }

      // The root is not searched because findChildViewById looks only among the root's
      // descendants. The cast throws ClassCastException if the root is not a LinearLayout; it runs
      // after the first two checks, so a wrong root type is reported before any missing view
      // checked later.
      LinearLayout commentRootLayout = (LinearLayout) rootView;

      id = R.id.commentTextView;
      TextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.deleteAction;
      TextView deleteAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteAction == null) {
        break missingId;
      }

      id = R.id.editAction;
      TextView editAction = ViewBindings.findChildViewById(rootView, id);
      if (editAction == null) {
        break missingId;
      }

      id = R.id.likeAction;
      TextView likeAction = ViewBindings.findChildViewById(rootView, id);
      if (likeAction == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likeIcon;
      // likeIcon is typed ImageView, so a view with this id of another class fails here with
      // ClassCastException, not with the missing-view error.
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.likeLayout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.likePill;
      LinearLayout likePill = ViewBindings.findChildViewById(rootView, id);
      if (likePill == null) {
        break missingId;
      }

      id = R.id.replyAction;
      TextView replyAction = ViewBindings.findChildViewById(rootView, id);
      if (replyAction == null) {
        break missingId;
      }

      id = R.id.sideLayout;
      LinearLayout sideLayout = ViewBindings.findChildViewById(rootView, id);
      if (sideLayout == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.usernameTextView;
      TextView usernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextView == null) {
        break missingId;
      }

      // The second argument repeats rootView as commentRootLayout. The constructor stores both, so
      // changes through either field affect the same view.
      return new ItemCommentBinding((LinearLayout) rootView, actionsLayout, commentBubble,
          commentRootLayout, commentTextView, contentLayout, dateTextView, deleteAction, editAction,
          likeAction, likeCount, likeIcon, likeLayout, likePill, replyAction, sideLayout,
          userAvatar, usernameTextView);
    }
    // Runs only after a break; getResourceName turns the saved id into a name such as
    // package:id/likeIcon for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
