/*
 * Declares the main Retrofit API for accounts and sessions, posts and post actions, photos,
 * members and profiles, follows, mstores, notifications, comments, likes, social logins and
 * version checks. Every method is a POST with a void return, so the call runs asynchronously and
 * reports its outcome to the final Callback argument. Most methods send the session token as the
 * unencoded auth query parameter and a request object as the body. sessionsLogin, sessionCreate,
 * mobileVersion, feedbackCreate and the Facebook and Twitter logins take no token.
 */
package world.rive.network.api;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

import world.rive.network.model.RvResponse;
import world.rive.network.model.action.DeleteActionRequest;
import world.rive.network.model.base.MembersGetRequest;
import world.rive.network.model.comment.ActionsCommentCreateRequest;
import world.rive.network.model.comment.ActionsCommentCreateResponse;
import world.rive.network.model.create_account.AuthenticationRequest;
import world.rive.network.model.create_account.AuthenticationResponse;
import world.rive.network.model.facebook_login.AuthFacebookLoginRequest;
import world.rive.network.model.facebook_login.AuthFacebookLoginResponse;
import world.rive.network.model.followers_followings.ProfilesFollowUnfollowRequest;
import world.rive.network.model.followers_followings.ProfilesFollowUnfollowResponse;
import world.rive.network.model.followers_followings.ProfilesFollowersRequest;
import world.rive.network.model.followers_followings.ProfilesFollowersResponse;
import world.rive.network.model.followers_followings.ProfilesFollowingRequest;
import world.rive.network.model.followers_followings.ProfilesFollowingResponse;
import world.rive.network.model.followers_followings.ProfilesGetFollowsRequest;
import world.rive.network.model.followers_followings.ProfilesGetFollowsResponse;
import world.rive.network.model.like.CreateLikeRequest;
import world.rive.network.model.like.CreateLikeResponse;
import world.rive.network.model.list.PostsListRequest;
import world.rive.network.model.list.PostsListResponse;
import world.rive.network.model.login.SessionsLoginRequest;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.model.logout.SessionsLogoutRequest;
import world.rive.network.model.logout.SessionsLogoutResponse;
import world.rive.network.model.members.MembersAvailableRequest;
import world.rive.network.model.members.MembersAvailableResponse;
import world.rive.network.model.members.MembersResetPasswordGetMailRequest;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.model.members_update.MembersUpdateRequest;
import world.rive.network.model.members_update.MembersUpdateResponse;
import world.rive.network.model.mobile_version.MobileVersionRequest;
import world.rive.network.model.mobile_version.MobileVersionResponse;
import world.rive.network.model.mstores.MstoresListRequest;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.network.model.mstores.MstoresPutRequest;
import world.rive.network.model.mstores.MstoresPutResponse;
import world.rive.network.model.mulitple.PostMultiRequest;
import world.rive.network.model.mulitple.PostMultiResponse;
import world.rive.network.model.mulitple.PostsActionsMultiRequest;
import world.rive.network.model.mulitple.PostsActionsMultiResponse;
import world.rive.network.model.new_post.PhotosUpload;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.network.model.new_post.PostsCreateRequest;
import world.rive.network.model.new_post.PostsCreateResponse;
import world.rive.network.model.notifications.NotificationsGetRequest;
import world.rive.network.model.notifications.NotificationsGetResponse;
import world.rive.network.model.photo_associate.PhotosAssociateRequest;
import world.rive.network.model.posts_actions.PostsActionsRequest;
import world.rive.network.model.posts_actions.PostsActionsResponse;
import world.rive.network.model.posts_actions.PostsDeleteRequest;
import world.rive.network.model.profile.ProfilesFindRequest;
import world.rive.network.model.profile.ProfilesFindResponse;
import world.rive.network.model.profile.ProfilesGetRequest;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.model.profile_update.ProfilesUpdateRequest;
import world.rive.network.model.profile_update.ProfilesUpdateResponse;
import world.rive.network.model.push_notifications.NotificationsTokensAddRequest;
import world.rive.network.model.push_notifications.NotificationsTokensAddResponse;
import world.rive.network.model.session.SessionCreateRequest;
import world.rive.network.model.session.SessionCreateResponse;
import world.rive.network.model.twitter_login.AuthTwitterLoginRequest;
import world.rive.network.model.twitter_login.AuthTwitterLoginResponse;

/**
 * Each authToken is appended as the auth query value without URL encoding, so a token is placed in
 * the URL exactly as given and must not contain characters that would break the query string.
 */
public interface IDefaultApiService {

	// Authorization

	@POST("/members/create")
	void membersCreate(@Query(value = "auth", encodeValue = false) String authToken, @Body AuthenticationRequest body, Callback<AuthenticationResponse> callback);

	/**
	 * Unlike sessionsLogin and sessionCreate below, both this availability check and membersCreate
	 * require the auth query parameter.
	 */
	@POST("/members/available")
	void membersAvailable(@Query(value = "auth", encodeValue = false) String authToken, @Body MembersAvailableRequest body, Callback<MembersAvailableResponse> callback);

	/**
	 * Takes no auth parameter, so everything the server receives for a login comes from the
	 * SessionsLoginRequest body.
	 */
	@POST("/sessions/login")
	void sessionsLogin(@Body SessionsLoginRequest body, Callback<SessionsLoginResponse> callback);

	/**
	 * Also sent without a token; it differs from sessionsLogin only in its path and its request
	 * and response types.
	 */
	@POST("/sessions/create")
	void sessionCreate(@Body SessionCreateRequest body, Callback<SessionCreateResponse> callback);

	/**
	 * Answers with the shared RvResponse type instead of a dedicated response class, as
	 * postsDelete, both photo associate calls, feedbackCreate and actionsDelete also do.
	 */
	@POST("/members/reset_password/get_mail")
	void membersResetPasswordGetMail(@Query(value = "auth", encodeValue = false) String authToken, @Body MembersResetPasswordGetMailRequest body, Callback<RvResponse> callback);

	// Feed & Post

	@POST("/posts/list")
	void postsList(@Query(value = "auth", encodeValue = false) String authToken, @Body PostsListRequest request, Callback<PostsListResponse> callback);

	/**
	 * Posts to the bare /posts path with a PostMultiRequest, which is separate from /posts/list
	 * and /posts/create and their own request types.
	 */
	@POST("/posts")
	void posts(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body PostMultiRequest request, Callback<PostMultiResponse> callback
	);

	/**
	 * Batch counterpart of postsActions, taking a multi-request body and returning a
	 * multi-response. The space before the parenthesis has no effect on the call.
	 */
	@POST("/posts/actions/multi")
	void postsActionsMulti (
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body PostsActionsMultiRequest request, Callback<PostsActionsMultiResponse> callback
	);

	@POST("/posts/actions")
	void postsActions(@Query(value = "auth", encodeValue = false) String authToken, @Body PostsActionsRequest request, Callback<PostsActionsResponse> callback);

	/**
	 * Deletion reports only through the generic RvResponse, so the callback gets no post-specific
	 * data back.
	 */
	@POST("/posts/delete")
	void postsDelete(@Query(value = "auth", encodeValue = false) String authToken, @Body PostsDeleteRequest request, Callback<RvResponse> callback);

	/**
	 * Creating a post and uploading its photo are separate calls; photosUpload and photosAssociate
	 * below take their own request bodies.
	 */
	@POST("/posts/create")
	void postsCreate(@Query(value = "auth", encodeValue = false) String authToken,@Body PostsCreateRequest body, Callback<PostsCreateResponse> callback);

	// Photos

	@POST("/photos/upload")
	void photosUpload(@Query(value = "auth", encodeValue = false) String authToken,@Body PhotosUpload body, Callback<PhotosUploadResponse> callback);
	
	/**
	 * Takes the same PhotosAssociateRequest as photosAssociateCover below. Only the path separates
	 * a normal association from a cover association, so one request object can be sent to either.
	 */
	@POST("/photos/associate")
	void photosAssociate(@Query(value = "auth", encodeValue = false) String authToken,@Body PhotosAssociateRequest body, Callback<RvResponse> callback);
	
	/**
	 * Same token, body and RvResponse shape as photosAssociate; only the associate_cover path
	 * differs.
	 */
	@POST("/photos/associate_cover")
	void photosAssociateCover(@Query(value = "auth", encodeValue = false) String authToken,@Body PhotosAssociateRequest body, Callback<RvResponse> callback);

	// Members & Profiles

	@POST("/members/update")
	void membersUpdate(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body MembersUpdateRequest request,
			Callback<MembersUpdateResponse> callback);

	/**
	 * Members and profiles are separate resources here: membersGet and profilesGet each take their
	 * own request type and return their own response type.
	 */
	@POST("/members/get")
	void membersGet(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body MembersGetRequest body,
			Callback<MembersGetResponse> callback);

	@POST("/profiles/get")
	void profilesGet(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesGetRequest body,
			Callback<ProfilesGetResponse> callback);

	@POST("/profiles/update")
	void profilesUpdate(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesUpdateRequest request,
			Callback<ProfilesUpdateResponse> callback);

	/**
	 * The only method with an extra numeric query parameter: the int given as version is sent as
	 * v, with Retrofit's default encoding, next to the unencoded auth value.
	 */
	@POST("/profiles/find")
	void profilesFind(
			@Query("v") int version,
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesFindRequest request,
			Callback<ProfilesFindResponse> callback
	);

	/**
	 * Takes request and response types that mirror profilesFollowers below; profilesGetFollows
	 * further down is a third, separate follow query with its own types.
	 */
	@POST("/profiles/following")
	void profilesFollowing(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesFollowingRequest request,
			Callback<ProfilesFollowingResponse> callback
	);

	/**
	 * Same shape as profilesFollowing, differing only in path and types.
	 */
	@POST("/profiles/followers")
	void profilesFollowers(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesFollowersRequest request,
			Callback<ProfilesFollowersResponse> callback
	);

	// Mstores

	@POST("/mstores/list")
	void mstoresList(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body MstoresListRequest request,
			Callback<MstoresListResponse> callback
	);

	/**
	 * Together with mstoresList above, forms the read and write pair for mstores, each with its
	 * own request and response types.
	 */
	@POST("/mstores/put")
	void mstoresPut(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body MstoresPutRequest request,
			Callback<MstoresPutResponse> callback);

	// Notifications

	@POST("/notifications/tokens/add")
	void notificationsTokensAdd(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body NotificationsTokensAddRequest request,
			Callback<NotificationsTokensAddResponse> callback);

	/**
	 * Reads notifications, while notificationsTokensAdd above registers a push token; both need
	 * the auth token.
	 */
	@POST("/notifications/get")
	void notificationsGet(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body NotificationsGetRequest request,
			Callback<NotificationsGetResponse> callback);

	// Other

	@POST("/mobile/version")
	void mobileVersion(
			@Body MobileVersionRequest request,
			Callback<MobileVersionResponse> callback);

	/**
	 * Sends everything in the query string and has no body or auth token. Because message, user
	 * and userAgent keep Retrofit's default encoding, free text with spaces or symbols is escaped,
	 * unlike the auth values elsewhere.
	 */
	@POST("/feedback/create")
	void feedbackCreate(
			@Query("message")   String message,
			@Query("user")      String user,
			@Query("userAgent") String userAgent,
			Callback<RvResponse> callback);

	// Profiles actions

	@POST("/profiles/followunfollow")
	void profilesFollowUnfollow(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ProfilesFollowUnfollowRequest request,
			Callback<ProfilesFollowUnfollowResponse> callback);

	// Comment

	@POST("/actions/comment/create")
	void actionsCommentCreate(
					@Query(value = "auth", encodeValue = false) String authToken,
					@Body ActionsCommentCreateRequest request,
					Callback<ActionsCommentCreateResponse> callback
	);

    /**
     * Deletes an action through a DeleteActionRequest and answers with RvResponse, while creating
     * comments and likes uses separate endpoints further down with their own response types.
     */
    @POST("/actions/delete")
    void actionsDelete(
                    @Query(value = "auth", encodeValue = false) String authToken,
                    @Body DeleteActionRequest request,
                    Callback<RvResponse> callback
    );

	// Facebook login

	@POST("/auth/facebook/login")
	void authFacebookLogin(
			@Body AuthFacebookLoginRequest request,
			Callback<AuthFacebookLoginResponse> callback
	);

	// Twitter login

	@POST("/auth/twitter/login")
	void authTwitterLogin(
			@Body AuthTwitterLoginRequest request,
			Callback<AuthTwitterLoginResponse> callback
	);

    // Get follows

    @POST("/profiles/get_follows")
    void profilesGetFollows(
                    @Query(value = "auth", encodeValue = false) String authToken,
                    @Body ProfilesGetFollowsRequest request,
                    Callback<ProfilesGetFollowsResponse> callback
    );

	//Sessions

	@POST("/sessions/logout")
	void sessionsLogout(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body SessionsLogoutRequest request,
			Callback<SessionsLogoutResponse> callback);

    // Like

    @POST("/actions/like/create")
    void actionsLikeCreate(
            @Query(value = "auth", encodeValue = false) String authToken,
            @Body CreateLikeRequest request,
            Callback<CreateLikeResponse> callback
    );
}
