package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsActionsMultiRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.OkResultActionMulti;
import world.rive.network.model.base.Post;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * One post shown alone (PostActivity, as a link opens it) and what can be done on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    private Application mApp;
    private String mBob;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mBob = TestServer.signUp(mApp, "bob@example.com", "Bob", "secret");
    }

    @Test
    public void aPostOpensByItsId() {
        String postId = post("Market on the square #marais");
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");

        PostActivity activity = open(postId);
        TextView message = activity.findViewById(R.id.messagecard_text);
        assertEquals("Market on the square #marais", message.getText().toString());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.header_username_tv)).getText().toString());
    }

    @Test
    public void aLikeCountsOnThePostAndShowsWhoLikedAnUnlikeTakesItBack() {
        String postId = post("Concert tonight");
        String ann = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        PostActivity activity = open(postId);

        like(activity).performClick();
        View likeCount = activity.findViewById(R.id.like_count);
        waitFor(() -> likeCount.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) likeCount.findViewById(R.id.text)).getText().toString());
        assertEquals(1, multi(postId).getLikes());

        likeCount.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.actions_list);
        waitFor(() -> likers.getChildCount() > 0 && likers.getChildAt(0).findViewById(R.id.name_tv) != null);
        assertEquals("Ann", ((TextView) likers.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        likers.getChildAt(0).findViewById(R.id.name_tv).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("world.rive.ui.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(ann, profile.getStringExtra("member_id"));

        like(activity).performClick();
        waitFor(() -> likeCount.getVisibility() == View.GONE);
        assertEquals(0, multi(postId).getLikes());
    }

    private PostActivity open(String postId) {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, new Intent("world.rive.action.show_post")
                .putExtra("postID", postId)).setup().get();
        TextView message = activity.findViewById(R.id.messagecard_text);
        waitFor(() -> message.getText().length() > 0);
        return activity;
    }

    /** The like button of the card's toolbar. */
    private static View like(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.actionbarT);
        return toolbar.getMenu().findItem(R.id.menu_like).getActionView();
    }

    private OkResultActionMulti multi(String postId) {
        Answer answer = new Answer();
        new PostsActionsMultiRequestManager(mApp, listen(PostsActionsMultiRequestManager.PostsActionsMultiListener.class, answer))
                .getPostActionMulti(Collections.singletonList(postId), "large", "large", "small", "small");
        return ((List<OkResultActionMulti>) await(answer).value()).get(0);
    }

    /** Creates a post of the member logged in, and gives its id. */
    private String post(String text) {
        Answer created = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(48.859f, 2.362f), new Content(mApp, text));
        await(created).value();
        RvInternalContext context = new RvInternalContext();
        context.getContextRequestParam().getSearch().setAuthor_id(mBob);
        Answer listed = new Answer();
        new PostsListRequestManager(mApp, listen(PostsListRequestManager.PostsListListener.class, listed))
                .postsList(context, "");
        List<Post> posts = ((PostsListResponse) await(listed).value()).getPost_list().getPosts();
        return posts.get(0).getId();
    }
}
