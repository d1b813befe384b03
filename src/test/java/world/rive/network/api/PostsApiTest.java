/*
 * Covers a post's life against the test server. A photo upload returns a URL that becomes the
 * post's thumbnail and media. A second member likes and comments, the likers are listed, and the
 * like is removed again; a separate test shows that only the author may delete a post. The acting
 * member is whoever signed up or logged in last, so the order of TestServer calls decides who
 * likes, comments or deletes. The private helpers each wrap one request and return its decoded
 * result.
 */
package world.rive.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.Collections;
import java.util.List;

import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.ActionsCommentCreateRequestManager;
import world.rive.network.manager.ActionsDeleteRequestManager;
import world.rive.network.manager.ActionsLikeCreate;
import world.rive.network.manager.PhotosUploadRequestManager;
import world.rive.network.manager.PostsActionsMultiRequestManager;
import world.rive.network.manager.PostsActionsRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.PostsDeleteRequestManager;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.OkResultActionMulti;
import world.rive.network.model.base.Post;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.network.model.posts_actions.PostListActionsResponseParam;
import world.rive.network.model.posts_actions.PostsActionsResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** Posts with photos, likes, comments and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PostsApiTest {
    private Context mContext;

    @Before
    public void setUp() {
        TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void postWithPhotoGetsLikedCommentedAndUnliked() {
        // The returned member id is used later to find this member's posts.
        String ann = TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        Answer uploaded = new Answer();
        new PhotosUploadRequestManager(mContext, listen(PhotosUploadRequestManager.PhotosUploadListener.class, uploaded))
                .uploadPhoto(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        String url = ((PhotosUploadResponse) await(uploaded).value()).getPhoto_upload().getUpload_url();
        Content content = new Content(mContext, "Sunset #marais");
        // The same URL is set as the thumbnail and as the only media, so both can be checked
        // against it after the round trip.
        content.setThumbnail(url);
        content.setMedias(Collections.singletonList(url));
        createPost(content);
        // The post id is read back from the author's list, and get(0) relies on this member having
        // exactly one post.
        String postId = listPosts(ann).get(0).getId();

        // Signing up the second member makes them the acting member, so the like and the comment
        // below are theirs.
        String bob = TestServer.signUp(mContext, "bob@example.com", "Bob", "secret");
        Answer liked = new Answer();
        new ActionsLikeCreate(mContext, listen(ActionsLikeCreate.CreateLikeListener.class, liked)).createLike(postId);
        // The like id arrives as the listener's second argument (index 1) rather than through
        // value(); it is kept so the like can be deleted later.
        String likeId = (String) await(liked).arg(1);
        Answer commented = new Answer();
        new ActionsCommentCreateRequestManager(mContext,
                listen(ActionsCommentCreateRequestManager.ActionsCommentCreateListener.class, commented))
                .actionsCommentCreate(postId, "Lovely");
        await(commented).value();

        // After one like and one comment, the aggregated counts for this post must be 1 and 1.
        OkResultActionMulti result = multi(postId);
        assertEquals(1, result.getLikes());
        assertEquals(1, result.getComments());
        assertEquals(url, result.getPosts().get(0).getThumbnail());
        // Medias come back as an array, and the first element's text must contain the URL rather
        // than equal it.
        assertTrue(result.getPosts().get(0).getMedias()[0].toString().contains(url));

        Answer likers = new Answer();
        // The last argument limits the actions to likes; the second member is the only liker, so
        // both the first action and the first profile must carry their id.
        new PostsActionsRequestManager(mContext, listen(PostsActionsRequestManager.PostsActionsListener.class, likers))
                .postsActions(postId, 10, "", "small", "small", "like");
        PostListActionsResponseParam page = ((PostsActionsResponse) await(likers).value()).getPost_list_actions();
        assertEquals(bob, page.getActions().get(0).getAuthor_id());
        assertEquals(bob, page.getProfiles().get(0).getId());

        Answer unliked = new Answer();
        new ActionsDeleteRequestManager(mContext, listen(ActionsDeleteRequestManager.ActionsDeleteListener.class, unliked))
                .deleteLike(postId, likeId);
        await(unliked).value();
        assertEquals(0, multi(postId).getLikes());
    }

    @Test
    public void onlyTheAuthorDeletesAPost() {
        String ann = TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        createPost(new Content(mContext, "Mine"));
        String postId = listPosts(ann).get(0).getId();

        TestServer.signUp(mContext, "bob@example.com", "Bob", "secret");
        // The second member is still acting, so deleting the author's post is refused, and the
        // Answer carries UNAUTHORIZED_ACTION instead of a value.
        assertEquals(RVError.UNAUTHORIZED_ACTION, deletePost(postId).error().errorCode);

        // Logs in with the member name, which the sessions test shows to be the screen name in
        // lower case; this makes the author the acting member again.
        TestServer.logIn(mContext, "ann", "secret");
        // A successful delete reports the deleted post's id as its value, and the author's list is
        // then empty.
        assertEquals(postId, deletePost(postId).value());
        assertTrue(listPosts(ann).isEmpty());
    }

    /**
     * Creates a post at a fixed point inside the Paris area and waits for its answer, so the post
     * exists before the caller lists it.
     */
    private void createPost(Content content) {
        Answer created = new Answer();
        new PostsCreateRequestManager(mContext, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(48.859f, 2.362f), content);
        await(created).value();
    }

    /**
     * Filters the post list by author id through the context's search parameters and returns that
     * page's posts.
     */
    private List<Post> listPosts(String authorId) {
        RvInternalContext context = new RvInternalContext();
        context.getContextRequestParam().getSearch().setAuthor_id(authorId);
        Answer listed = new Answer();
        new PostsListRequestManager(mContext, listen(PostsListRequestManager.PostsListListener.class, listed))
                .postsList(context, "");
        return ((PostsListResponse) await(listed).value()).getPost_list().getPosts();
    }

    /**
     * The element type of the list cannot be checked at run time, hence the suppression; one id
     * goes in, and the single result is read at index 0.
     */
    @SuppressWarnings("unchecked")
    private OkResultActionMulti multi(String postId) {
        Answer answer = new Answer();
        new PostsActionsMultiRequestManager(mContext, listen(PostsActionsMultiRequestManager.PostsActionsMultiListener.class, answer))
                .getPostActionMulti(Collections.singletonList(postId));
        return ((List<OkResultActionMulti>) await(answer).value()).get(0);
    }

    /**
     * Returns the whole Answer, so a caller can read value() when the delete should succeed and
     * error() when it should be refused.
     */
    private Answer deletePost(String postId) {
        Answer answer = new Answer();
        new PostsDeleteRequestManager(mContext, listen(PostsDeleteRequestManager.IPostsDelete.class, answer)).postsDelete(postId);
        return await(answer);
    }
}
