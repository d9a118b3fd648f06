/*
 * The Retrofit contract for the mobile API. Every call is a suspend POST to the same path, so the
 * server action is chosen by the request body, as AddCommentRequest does with its method field.
 * Each request object becomes the body through the client's converter. Replies come wrapped in a
 * Retrofit Response, so an HTTP error status returns a non-successful Response with a null body
 * instead of throwing; network failures still throw from the suspended call.
 */
package com.ralletro.ralletro.network

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("api/android/mobile.php")
    suspend fun getRegistrationConfig(@Body request: RegConfigRequest): Response<RegConfigResponse>

    @POST("api/android/mobile.php")
    suspend fun registerEmail(@Body request: RegEmailRequest): Response<RegEmailResponse>

    @POST("api/android/mobile.php")
    suspend fun registerEmailStatus(@Body request: RegStatusRequest): Response<RegStatusResponse>

    /**
     * login, loginWithPin and loginWithQrCode each decode into their own response type, so their
     * results cannot share one handler.
     */
    @POST("api/android/mobile.php")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("api/android/mobile.php")
    suspend fun loginWithPin(@Body request: LoginPinRequest): Response<LoginPinResponse>

    @POST("api/android/mobile.php")
    suspend fun loginWithQrCode(@Body request: LoginQrCodeRequest): Response<LoginQrCodeResponse>

    @POST("api/android/mobile.php")
    suspend fun register(@Body request: RegisterRequest): Response<RegisterResponse>

    @POST("api/android/mobile.php")
    suspend fun editUserMovieList(@Body request: EditUserMovieListRequest): Response<EditUserMovieListResponse>

    /**
     * When AddParams is on the client and KidsLock is enabled, this call gets a kids age group in
     * its params. The same happens for getMovieData and getDownloadPlan; no other call here
     * matches AddParams' method list.
     */
    @POST("api/android/mobile.php")
    suspend fun getMovieList(@Body request: GetMovieListRequest): Response<GetMovieListResponse>

    @POST("api/android/mobile.php")
    suspend fun getFilterData(@Body request: GetFilterDataRequest): Response<GetFilterDataResponse>

    @POST("api/android/mobile.php")
    suspend fun getMovieData(@Body request: GetMovieDataRequest): Response<GetMovieDataResponse>

    @POST("api/android/mobile.php")
    suspend fun getCommentsList(@Body request: GetCommentsListRequest): Response<GetCommentsListResponse>

    @POST("api/android/mobile.php")
    suspend fun voteComment(@Body request: VoteCommentRequest): Response<VoteCommentResponse>

    /**
     * addComment, deleteComment and editComment all decode into CommentActionResponse, so one
     * result handler can serve all three.
     */
    @POST("api/android/mobile.php")
    suspend fun addComment(@Body request: AddCommentRequest): Response<CommentActionResponse>

    @POST("api/android/mobile.php")
    suspend fun deleteComment(@Body request: DeleteCommentRequest): Response<CommentActionResponse>

    @POST("api/android/mobile.php")
    suspend fun editComment(@Body request: EditCommentRequest): Response<CommentActionResponse>

    @POST("api/android/mobile.php")
    suspend fun getCollectionsList(@Body request: GetCollectionsListRequest): Response<GetCollectionsListResponse>

    @POST("api/android/mobile.php")
    suspend fun getFranchisesList(@Body request: GetFranchisesListRequest): Response<GetFranchisesListResponse>

    @POST("api/android/mobile.php")
    suspend fun getEpisodes(@Body request: GetEpisodesRequest): Response<GetEpisodesResponse>

    @POST("api/android/mobile.php")
    suspend fun getHomeData(@Body request: GetHomeDataRequest): Response<GetHomeDataResponse>

    @POST("api/android/mobile.php")
    suspend fun getImages(@Body request: GetImagesRequest): Response<GetImagesResponse>

    @POST("api/android/mobile.php")
    suspend fun setMovieRating(@Body request: SetMovieRatingRequest): Response<SetMovieRatingResponse>

    @POST("api/android/mobile.php")
    suspend fun getSeasons(@Body request: GetSeasonsRequest): Response<GetSeasonsResponse>

    @POST("api/android/mobile.php")
    suspend fun getUserData(@Body request: GetUserDataRequest): Response<GetUserDataResponse>

    @POST("api/android/mobile.php")
    suspend fun remindPassword(@Body request: PasswordRemindRequest): Response<PasswordRemindResponse>

    @POST("api/android/mobile.php")
    suspend fun changePassword(@Body request: PasswordChangeRequest): Response<PasswordChangeResponse>

    @POST("api/android/mobile.php")
    suspend fun getMovieFiles(@Body request: GetMovieFilesRequest): Response<GetMovieFilesResponse>

    @POST("api/android/mobile.php")
    suspend fun getFileUrl(@Body request: GetFileUrlRequest): Response<GetFileUrlResponse>

    @POST("api/android/mobile.php")
    suspend fun getProgress(@Body request: GetProgressRequest): Response<GetProgressResponse>

    @POST("api/android/mobile.php")
    suspend fun saveProgress(@Body request: SaveProgressRequest): Response<SaveProgressResponse>

    @POST("api/android/mobile.php")
    suspend fun getDownloadPlan(@Body request: GetDownloadPlanRequest): Response<GetDownloadPlanResponse>

    @POST("api/android/mobile.php")
    suspend fun getMyCollectionsList(@Body request: MyCollectionsRequest): Response<MyCollectionsResponse>

    /**
     * Sends any map as the JSON body and returns the reply as an unparsed JsonObject, so the
     * caller must build the method/params fields and read the result fields itself.
     * JvmSuppressWildcards keeps the map's value type free of a wildcard in the Java signature
     * that Retrofit reads.
     */
    @POST("api/android/mobile.php")
    suspend fun callRaw(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<JsonObject>
}
