/*
 * Holds typed references to every view with an id in the activity_movie_details layout, so screen
 * code can reach them as fields instead of searching the view tree itself. The static inflate
 * methods build the tree from R.layout.activity_movie_details and pass its root to bind. bind
 * looks up each id beneath that root and hands the results to the private constructor in one fixed
 * order. Several included rows are wrapped in their own binding classes, so their inner views are
 * reached through those nested objects. If any required view is absent, bind throws instead of
 * returning a partly filled binding, so every field is set for the whole life of the object.
 */
package com.ralletro.ralletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralletro.ralletro.FadeImageView;
import com.ralletro.ralletro.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

/**
 * A view binding class for the view activity_movie_details.xml.
 */
public final class ActivityMovieDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it receives to ScrollView,
   * so the layout's top-level element must be a ScrollView, or binding fails with a
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout actionButtonsContainerBig;

  @NonNull
  public final LinearLayout actionButtonsContainerSmall;

  @NonNull
  public final View actionsSpacer;

  @NonNull
  public final ImageButton addToLibraryButtonSmall;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView backdropRecyclerView;

  @NonNull
  public final TextView backdropTitle;

  /**
   * The big action buttons are held as ItemActionButtonBigBinding objects rather than plain views.
   * bind finds each included root by id and wraps it, so the button's inner views are read through
   * this nested binding.
   */
  @NonNull
  public final ItemActionButtonBigBinding btnAddToLibraryBig;

  /**
   * Built the same way as btnAddToLibraryBig, but from the view found under the id btnListBig.
   */
  @NonNull
  public final ItemActionButtonBigBinding btnListBig;

  @NonNull
  public final ItemActionButtonBigBinding btnMenuBig;

  @NonNull
  public final ImageButton btnMenuSmall;

  @NonNull
  public final RecyclerView castRecyclerView;

  @NonNull
  public final TextView castTitleTextView;

  @NonNull
  public final ItemActionButtonBigBinding commentsButton;

  @NonNull
  public final ImageButton commentsButtonSmall;

  @NonNull
  public final RecyclerView crewRecyclerView;

  @NonNull
  public final TextView crewTitleTextView;

  @NonNull
  public final LinearLayout descriptionSection;

  @NonNull
  public final MaterialButton detailsErrorBack;

  @NonNull
  public final LinearLayout detailsErrorBox;

  @NonNull
  public final TextView detailsErrorTextView;

  @NonNull
  public final ProgressBar detailsLoadingProgressBar;

  @NonNull
  public final LinearLayout detailsMainContent;

  /**
   * Refers to the very same ScrollView object as rootView. The id detailsScroll sits on the
   * layout's root, so bind takes it from its argument rather than searching for it.
   */
  @NonNull
  public final ScrollView detailsScroll;

  @NonNull
  public final Button donateButton;

  @NonNull
  public final CardView donationCallToActionBox;

  @NonNull
  public final TextView donationPointsInfo;

  @NonNull
  public final TextView donationTimeRemaining;

  @NonNull
  public final ImageView downvoteIcon;

  /**
   * Wraps the view found under the id featuredTrailer in an ItemTrailerListBinding, so the trailer
   * row's own views are reached through this object.
   */
  @NonNull
  public final ItemTrailerListBinding featuredTrailer;

  /**
   * franchiseRow and singleCollectionBlock share the ItemCollectionBlockBinding type but are
   * separate instances. Each is bound to a different view found by its own id.
   */
  @NonNull
  public final ItemCollectionBlockBinding franchiseRow;

  @NonNull
  public final TextView franchiseTitleTextView;

  @NonNull
  public final TextView franchiseViewAllTextView;

  @NonNull
  public final ImageButton listButtonSmall;

  @NonNull
  public final ImageButton moreOptionsButton;

  @NonNull
  public final FlexboxLayout movieCountryPillsContainer;

  @NonNull
  public final TextView movieCountryTitleTextView;

  @NonNull
  public final TextView movieDescription;

  @NonNull
  public final FlexboxLayout movieGenresPillsContainer;

  @NonNull
  public final TextView movieGenresTitleTextView;

  @NonNull
  public final View movieHeaderDim;

  /**
   * Typed as the app's own FadeImageView, so the view under this id must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final FadeImageView movieHeaderImage;

  @NonNull
  public final FlexboxLayout movieInfoPillsContainer;

  @NonNull
  public final FlexboxLayout movieKeywordsPillsContainer;

  @NonNull
  public final TextView movieKeywordsTitleTextView;

  @NonNull
  public final TextView movieOriginalTitle;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final LinearLayout playAndActionsContainer;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final TextView ratingValue;

  @NonNull
  public final LinearLayout ratingWidget;

  @NonNull
  public final TextView readMore;

  @NonNull
  public final RecyclerView similarMoviesRecyclerView;

  @NonNull
  public final TextView similarMoviesTitleTextView;

  @NonNull
  public final TextView similarMoviesViewAllTextView;

  /**
   * Independent of franchiseRow even though both come from ItemCollectionBlockBinding.bind.
   */
  @NonNull
  public final ItemCollectionBlockBinding singleCollectionBlock;

  @NonNull
  public final TextView supportButton;

  @NonNull
  public final TextView tagsTitleTextView;

  @NonNull
  public final TextView tagsViewAllTextView;

  @NonNull
  public final LinearLayout titleBadgeContainer;

  @NonNull
  public final LinearLayout topRightControlsContainer;

  @NonNull
  public final TextView trailerTitleTextView;

  @NonNull
  public final TextView trailerViewAllTextView;

  @NonNull
  public final TextView tvTrendingBadge;

  @NonNull
  public final ImageView upvoteIcon;

  /**
   * Private, so a binding can only be made through bind or inflate, which ensure that no argument
   * is null. The parameter order must match the argument list at the end of bind exactly. Many
   * parameters share a type, such as the TextViews, so swapping two of them would still compile
   * but would wire a field to the wrong view.
   */
  private ActivityMovieDetailsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout actionButtonsContainerBig,
      @NonNull LinearLayout actionButtonsContainerSmall, @NonNull View actionsSpacer,
      @NonNull ImageButton addToLibraryButtonSmall, @NonNull ImageButton backButton,
      @NonNull RecyclerView backdropRecyclerView, @NonNull TextView backdropTitle,
      @NonNull ItemActionButtonBigBinding btnAddToLibraryBig,
      @NonNull ItemActionButtonBigBinding btnListBig,
      @NonNull ItemActionButtonBigBinding btnMenuBig, @NonNull ImageButton btnMenuSmall,
      @NonNull RecyclerView castRecyclerView, @NonNull TextView castTitleTextView,
      @NonNull ItemActionButtonBigBinding commentsButton,
      @NonNull ImageButton commentsButtonSmall, @NonNull RecyclerView crewRecyclerView,
      @NonNull TextView crewTitleTextView, @NonNull LinearLayout descriptionSection,
      @NonNull MaterialButton detailsErrorBack, @NonNull LinearLayout detailsErrorBox,
      @NonNull TextView detailsErrorTextView, @NonNull ProgressBar detailsLoadingProgressBar,
      @NonNull LinearLayout detailsMainContent, @NonNull ScrollView detailsScroll,
      @NonNull Button donateButton, @NonNull CardView donationCallToActionBox,
      @NonNull TextView donationPointsInfo, @NonNull TextView donationTimeRemaining,
      @NonNull ImageView downvoteIcon, @NonNull ItemTrailerListBinding featuredTrailer,
      @NonNull ItemCollectionBlockBinding franchiseRow, @NonNull TextView franchiseTitleTextView,
      @NonNull TextView franchiseViewAllTextView, @NonNull ImageButton listButtonSmall,
      @NonNull ImageButton moreOptionsButton,
      @NonNull FlexboxLayout movieCountryPillsContainer,
      @NonNull TextView movieCountryTitleTextView, @NonNull TextView movieDescription,
      @NonNull FlexboxLayout movieGenresPillsContainer,
      @NonNull TextView movieGenresTitleTextView, @NonNull View movieHeaderDim,
      @NonNull FadeImageView movieHeaderImage, @NonNull FlexboxLayout movieInfoPillsContainer,
      @NonNull FlexboxLayout movieKeywordsPillsContainer,
      @NonNull TextView movieKeywordsTitleTextView, @NonNull TextView movieOriginalTitle,
      @NonNull TextView movieTitle, @NonNull LinearLayout playAndActionsContainer,
      @NonNull MaterialButton playButton, @NonNull TextView ratingValue,
      @NonNull LinearLayout ratingWidget, @NonNull TextView readMore,
      @NonNull RecyclerView similarMoviesRecyclerView,
      @NonNull TextView similarMoviesTitleTextView,
      @NonNull TextView similarMoviesViewAllTextView,
      @NonNull ItemCollectionBlockBinding singleCollectionBlock, @NonNull TextView supportButton,
      @NonNull TextView tagsTitleTextView, @NonNull TextView tagsViewAllTextView,
      @NonNull LinearLayout titleBadgeContainer,
      @NonNull LinearLayout topRightControlsContainer,
      @NonNull TextView trailerTitleTextView, @NonNull TextView trailerViewAllTextView,
      @NonNull TextView tvTrendingBadge, @NonNull ImageView upvoteIcon) {
    // Plain assignments with no checks, because every argument was already verified as non-null in
    // bind before this constructor was reached.
    this.rootView = rootView;
    this.actionButtonsContainerBig = actionButtonsContainerBig;
    this.actionButtonsContainerSmall = actionButtonsContainerSmall;
    this.actionsSpacer = actionsSpacer;
    this.addToLibraryButtonSmall = addToLibraryButtonSmall;
    this.backButton = backButton;
    this.backdropRecyclerView = backdropRecyclerView;
    this.backdropTitle = backdropTitle;
    this.btnAddToLibraryBig = btnAddToLibraryBig;
    this.btnListBig = btnListBig;
    this.btnMenuBig = btnMenuBig;
    this.btnMenuSmall = btnMenuSmall;
    this.castRecyclerView = castRecyclerView;
    this.castTitleTextView = castTitleTextView;
    this.commentsButton = commentsButton;
    this.commentsButtonSmall = commentsButtonSmall;
    this.crewRecyclerView = crewRecyclerView;
    this.crewTitleTextView = crewTitleTextView;
    this.descriptionSection = descriptionSection;
    this.detailsErrorBack = detailsErrorBack;
    this.detailsErrorBox = detailsErrorBox;
    this.detailsErrorTextView = detailsErrorTextView;
    this.detailsLoadingProgressBar = detailsLoadingProgressBar;
    this.detailsMainContent = detailsMainContent;
    this.detailsScroll = detailsScroll;
    this.donateButton = donateButton;
    this.donationCallToActionBox = donationCallToActionBox;
    this.donationPointsInfo = donationPointsInfo;
    this.donationTimeRemaining = donationTimeRemaining;
    this.downvoteIcon = downvoteIcon;
    this.featuredTrailer = featuredTrailer;
    this.franchiseRow = franchiseRow;
    this.franchiseTitleTextView = franchiseTitleTextView;
    this.franchiseViewAllTextView = franchiseViewAllTextView;
    this.listButtonSmall = listButtonSmall;
    this.moreOptionsButton = moreOptionsButton;
    this.movieCountryPillsContainer = movieCountryPillsContainer;
    this.movieCountryTitleTextView = movieCountryTitleTextView;
    this.movieDescription = movieDescription;
    this.movieGenresPillsContainer = movieGenresPillsContainer;
    this.movieGenresTitleTextView = movieGenresTitleTextView;
    this.movieHeaderDim = movieHeaderDim;
    this.movieHeaderImage = movieHeaderImage;
    this.movieInfoPillsContainer = movieInfoPillsContainer;
    this.movieKeywordsPillsContainer = movieKeywordsPillsContainer;
    this.movieKeywordsTitleTextView = movieKeywordsTitleTextView;
    this.movieOriginalTitle = movieOriginalTitle;
    this.movieTitle = movieTitle;
    this.playAndActionsContainer = playAndActionsContainer;
    this.playButton = playButton;
    this.ratingValue = ratingValue;
    this.ratingWidget = ratingWidget;
    this.readMore = readMore;
    this.similarMoviesRecyclerView = similarMoviesRecyclerView;
    this.similarMoviesTitleTextView = similarMoviesTitleTextView;
    this.similarMoviesViewAllTextView = similarMoviesViewAllTextView;
    this.singleCollectionBlock = singleCollectionBlock;
    this.supportButton = supportButton;
    this.tagsTitleTextView = tagsTitleTextView;
    this.tagsViewAllTextView = tagsViewAllTextView;
    this.titleBadgeContainer = titleBadgeContainer;
    this.topRightControlsContainer = topRightControlsContainer;
    this.trailerTitleTextView = trailerTitleTextView;
    this.trailerViewAllTextView = trailerViewAllTextView;
    this.tvTrendingBadge = tvTrendingBadge;
    this.upvoteIcon = upvoteIcon;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower ScrollView return type, so callers get the
   * root as a ScrollView without a cast. It is the same object as detailsScroll.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // The field is set once in the constructor, so repeated calls return the same view.
    return rootView;
  }

  /**
   * Inflates without a container, so the root gets no layout parameters from a parent. The caller
   * must place getRoot into a window or view itself.
   */
  @NonNull
  public static ActivityMovieDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the attach branch of the
    // three-argument overload is never taken from here.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds it. parent may be null only when attachToParent is false,
   * because the attach branch calls addView on it.
   */
  @NonNull
  public static ActivityMovieDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. In that case LayoutInflater
    // uses parent only to build layout parameters and returns the inflated root itself. With true
    // it would return parent instead, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_movie_details, parent, false);
    if (attachToParent) {
      // Attaching happens here, after inflation, using the layout parameters that were built from
      // parent during inflate.
      parent.addView(root);
    }
    // bind runs after any attach. So if a view is missing, the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Builds a binding over an existing view tree whose root must be the layout's ScrollView.
   * Lookups run in a fixed order and stop at the first missing id. Only that one id is reported,
   * even if several are absent.
   */
  @NonNull
  public static ActivityMovieDetailsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code after the
    // block. The return inside the block is the only way out on success, so the code after it runs
    // only when a view is missing.
    missingId: {
      // id is reassigned before every lookup. At the moment of a break it therefore holds exactly
      // the id that failed, which the error path turns into a name.
      id = R.id.actionButtonsContainerBig;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared local type, so a view with the right id but a different
      // class fails here with a ClassCastException rather than being reported as missing.
      LinearLayout actionButtonsContainerBig = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsContainerBig == null) {
        break missingId;
      }

      id = R.id.actionButtonsContainerSmall;
      LinearLayout actionButtonsContainerSmall = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsContainerSmall == null) {
        break missingId;
      }

      id = R.id.actionsSpacer;
      View actionsSpacer = ViewBindings.findChildViewById(rootView, id);
      if (actionsSpacer == null) {
        break missingId;
      }

      id = R.id.addToLibraryButtonSmall;
      ImageButton addToLibraryButtonSmall = ViewBindings.findChildViewById(rootView, id);
      if (addToLibraryButtonSmall == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backdropRecyclerView;
      RecyclerView backdropRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (backdropRecyclerView == null) {
        break missingId;
      }

      id = R.id.backdropTitle;
      TextView backdropTitle = ViewBindings.findChildViewById(rootView, id);
      if (backdropTitle == null) {
        break missingId;
      }

      // Included rows are first found as a plain View, because the id sits on the included
      // layout's root. Only after the null check is that view handed to the row's own bind, so a
      // missing include is reported by this method, not by the nested one.
      id = R.id.btnAddToLibraryBig;
      View btnAddToLibraryBig = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToLibraryBig == null) {
        break missingId;
      }
      // Any exception thrown inside ItemActionButtonBigBinding.bind propagates out of this method
      // unchanged, because nothing here catches it.
      ItemActionButtonBigBinding binding_btnAddToLibraryBig = ItemActionButtonBigBinding.bind(btnAddToLibraryBig);

      id = R.id.btnListBig;
      View btnListBig = ViewBindings.findChildViewById(rootView, id);
      if (btnListBig == null) {
        break missingId;
      }
      ItemActionButtonBigBinding binding_btnListBig = ItemActionButtonBigBinding.bind(btnListBig);

      id = R.id.btnMenuBig;
      View btnMenuBig = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuBig == null) {
        break missingId;
      }
      ItemActionButtonBigBinding binding_btnMenuBig = ItemActionButtonBigBinding.bind(btnMenuBig);

      id = R.id.btnMenuSmall;
      ImageButton btnMenuSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuSmall == null) {
        break missingId;
      }

      id = R.id.castRecyclerView;
      RecyclerView castRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (castRecyclerView == null) {
        break missingId;
      }

      id = R.id.castTitleTextView;
      TextView castTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (castTitleTextView == null) {
        break missingId;
      }

      // commentsButton is another included big action row, wrapped like btnListBig, whereas
      // commentsButtonSmall below is a plain ImageButton found directly.
      id = R.id.commentsButton;
      View commentsButton = ViewBindings.findChildViewById(rootView, id);
      if (commentsButton == null) {
        break missingId;
      }
      ItemActionButtonBigBinding binding_commentsButton = ItemActionButtonBigBinding.bind(commentsButton);

      id = R.id.commentsButtonSmall;
      ImageButton commentsButtonSmall = ViewBindings.findChildViewById(rootView, id);
      if (commentsButtonSmall == null) {
        break missingId;
      }

      id = R.id.crewRecyclerView;
      RecyclerView crewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (crewRecyclerView == null) {
        break missingId;
      }

      id = R.id.crewTitleTextView;
      TextView crewTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (crewTitleTextView == null) {
        break missingId;
      }

      id = R.id.descriptionSection;
      LinearLayout descriptionSection = ViewBindings.findChildViewById(rootView, id);
      if (descriptionSection == null) {
        break missingId;
      }

      id = R.id.detailsErrorBack;
      MaterialButton detailsErrorBack = ViewBindings.findChildViewById(rootView, id);
      if (detailsErrorBack == null) {
        break missingId;
      }

      id = R.id.detailsErrorBox;
      LinearLayout detailsErrorBox = ViewBindings.findChildViewById(rootView, id);
      if (detailsErrorBox == null) {
        break missingId;
      }

      id = R.id.detailsErrorTextView;
      TextView detailsErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsErrorTextView == null) {
        break missingId;
      }

      id = R.id.detailsLoadingProgressBar;
      ProgressBar detailsLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailsLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.detailsMainContent;
      LinearLayout detailsMainContent = ViewBindings.findChildViewById(rootView, id);
      if (detailsMainContent == null) {
        break missingId;
      }

      // There is no lookup for detailsScroll, because its id is on the root itself, which
      // findChildViewById does not examine, so the root is reused directly. id is left unchanged
      // because this step cannot produce a null.
      ScrollView detailsScroll = (ScrollView) rootView;

      id = R.id.donateButton;
      Button donateButton = ViewBindings.findChildViewById(rootView, id);
      if (donateButton == null) {
        break missingId;
      }

      id = R.id.donationCallToActionBox;
      CardView donationCallToActionBox = ViewBindings.findChildViewById(rootView, id);
      if (donationCallToActionBox == null) {
        break missingId;
      }

      id = R.id.donationPointsInfo;
      TextView donationPointsInfo = ViewBindings.findChildViewById(rootView, id);
      if (donationPointsInfo == null) {
        break missingId;
      }

      id = R.id.donationTimeRemaining;
      TextView donationTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (donationTimeRemaining == null) {
        break missingId;
      }

      id = R.id.downvoteIcon;
      ImageView downvoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (downvoteIcon == null) {
        break missingId;
      }

      // The featured trailer row is found and wrapped in ItemTrailerListBinding, the only include
      // of that type among this binding's fields.
      id = R.id.featuredTrailer;
      View featuredTrailer = ViewBindings.findChildViewById(rootView, id);
      if (featuredTrailer == null) {
        break missingId;
      }
      ItemTrailerListBinding binding_featuredTrailer = ItemTrailerListBinding.bind(featuredTrailer);

      // franchiseRow and, further on, singleCollectionBlock are both ItemCollectionBlockBinding
      // includes. Each is found under its own id and bound separately, giving two independent
      // nested bindings.
      id = R.id.franchiseRow;
      View franchiseRow = ViewBindings.findChildViewById(rootView, id);
      if (franchiseRow == null) {
        break missingId;
      }
      ItemCollectionBlockBinding binding_franchiseRow = ItemCollectionBlockBinding.bind(franchiseRow);

      id = R.id.franchiseTitleTextView;
      TextView franchiseTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (franchiseTitleTextView == null) {
        break missingId;
      }

      id = R.id.franchiseViewAllTextView;
      TextView franchiseViewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (franchiseViewAllTextView == null) {
        break missingId;
      }

      id = R.id.listButtonSmall;
      ImageButton listButtonSmall = ViewBindings.findChildViewById(rootView, id);
      if (listButtonSmall == null) {
        break missingId;
      }

      id = R.id.moreOptionsButton;
      ImageButton moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.movieCountryPillsContainer;
      FlexboxLayout movieCountryPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (movieCountryPillsContainer == null) {
        break missingId;
      }

      id = R.id.movieCountryTitleTextView;
      TextView movieCountryTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (movieCountryTitleTextView == null) {
        break missingId;
      }

      id = R.id.movieDescription;
      TextView movieDescription = ViewBindings.findChildViewById(rootView, id);
      if (movieDescription == null) {
        break missingId;
      }

      id = R.id.movieGenresPillsContainer;
      FlexboxLayout movieGenresPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (movieGenresPillsContainer == null) {
        break missingId;
      }

      id = R.id.movieGenresTitleTextView;
      TextView movieGenresTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (movieGenresTitleTextView == null) {
        break missingId;
      }

      id = R.id.movieHeaderDim;
      View movieHeaderDim = ViewBindings.findChildViewById(rootView, id);
      if (movieHeaderDim == null) {
        break missingId;
      }

      id = R.id.movieHeaderImage;
      FadeImageView movieHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (movieHeaderImage == null) {
        break missingId;
      }

      id = R.id.movieInfoPillsContainer;
      FlexboxLayout movieInfoPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (movieInfoPillsContainer == null) {
        break missingId;
      }

      id = R.id.movieKeywordsPillsContainer;
      FlexboxLayout movieKeywordsPillsContainer = ViewBindings.findChildViewById(rootView, id);
      if (movieKeywordsPillsContainer == null) {
        break missingId;
      }

      id = R.id.movieKeywordsTitleTextView;
      TextView movieKeywordsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (movieKeywordsTitleTextView == null) {
        break missingId;
      }

      id = R.id.movieOriginalTitle;
      TextView movieOriginalTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieOriginalTitle == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.playAndActionsContainer;
      LinearLayout playAndActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (playAndActionsContainer == null) {
        break missingId;
      }

      id = R.id.playButton;
      MaterialButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.ratingValue;
      TextView ratingValue = ViewBindings.findChildViewById(rootView, id);
      if (ratingValue == null) {
        break missingId;
      }

      id = R.id.ratingWidget;
      LinearLayout ratingWidget = ViewBindings.findChildViewById(rootView, id);
      if (ratingWidget == null) {
        break missingId;
      }

      id = R.id.readMore;
      TextView readMore = ViewBindings.findChildViewById(rootView, id);
      if (readMore == null) {
        break missingId;
      }

      id = R.id.similarMoviesRecyclerView;
      RecyclerView similarMoviesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (similarMoviesRecyclerView == null) {
        break missingId;
      }

      id = R.id.similarMoviesTitleTextView;
      TextView similarMoviesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (similarMoviesTitleTextView == null) {
        break missingId;
      }

      id = R.id.similarMoviesViewAllTextView;
      TextView similarMoviesViewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (similarMoviesViewAllTextView == null) {
        break missingId;
      }

      id = R.id.singleCollectionBlock;
      View singleCollectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (singleCollectionBlock == null) {
        break missingId;
      }
      // A distinct object from binding_franchiseRow, wrapping a different view even though the
      // same bind method produced both.
      ItemCollectionBlockBinding binding_singleCollectionBlock = ItemCollectionBlockBinding.bind(singleCollectionBlock);

      id = R.id.supportButton;
      TextView supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.tagsTitleTextView;
      TextView tagsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagsTitleTextView == null) {
        break missingId;
      }

      id = R.id.tagsViewAllTextView;
      TextView tagsViewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagsViewAllTextView == null) {
        break missingId;
      }

      id = R.id.titleBadgeContainer;
      LinearLayout titleBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBadgeContainer == null) {
        break missingId;
      }

      id = R.id.topRightControlsContainer;
      LinearLayout topRightControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topRightControlsContainer == null) {
        break missingId;
      }

      id = R.id.trailerTitleTextView;
      TextView trailerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (trailerTitleTextView == null) {
        break missingId;
      }

      id = R.id.trailerViewAllTextView;
      TextView trailerViewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (trailerViewAllTextView == null) {
        break missingId;
      }

      id = R.id.tvTrendingBadge;
      TextView tvTrendingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTrendingBadge == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means every required view under
      // rootView was found.
      id = R.id.upvoteIcon;
      ImageView upvoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (upvoteIcon == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Included rows are passed
      // as their nested binding objects, and detailsScroll is the root itself. The root is also
      // cast again to ScrollView for the rootView parameter, so both fields hold the same object.
      return new ActivityMovieDetailsBinding((ScrollView) rootView, actionButtonsContainerBig,
          actionButtonsContainerSmall, actionsSpacer, addToLibraryButtonSmall, backButton,
          backdropRecyclerView, backdropTitle, binding_btnAddToLibraryBig, binding_btnListBig,
          binding_btnMenuBig, btnMenuSmall, castRecyclerView, castTitleTextView,
          binding_commentsButton, commentsButtonSmall, crewRecyclerView, crewTitleTextView,
          descriptionSection, detailsErrorBack, detailsErrorBox, detailsErrorTextView,
          detailsLoadingProgressBar, detailsMainContent, detailsScroll, donateButton,
          donationCallToActionBox, donationPointsInfo, donationTimeRemaining, downvoteIcon,
          binding_featuredTrailer, binding_franchiseRow, franchiseTitleTextView,
          franchiseViewAllTextView, listButtonSmall, moreOptionsButton, movieCountryPillsContainer,
          movieCountryTitleTextView, movieDescription, movieGenresPillsContainer,
          movieGenresTitleTextView, movieHeaderDim, movieHeaderImage, movieInfoPillsContainer,
          movieKeywordsPillsContainer, movieKeywordsTitleTextView, movieOriginalTitle, movieTitle,
          playAndActionsContainer, playButton, ratingValue, ratingWidget, readMore,
          similarMoviesRecyclerView, similarMoviesTitleTextView, similarMoviesViewAllTextView,
          binding_singleCollectionBlock, supportButton, tagsTitleTextView, tagsViewAllTextView,
          titleBadgeContainer, topRightControlsContainer, trailerTitleTextView,
          trailerViewAllTextView, tvTrendingBadge, upvoteIcon);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry. For example, if backButton were absent, the first four lookups would
    // succeed and id would be set to R.id.backButton. That lookup would then return null and
    // break, and the message would end with id/backButton. getResourceName throws its own
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException whose message names the missing id. Code that wants to
    // recover from a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
