/*
 * Checks the notification centre of a member against a test server that setUp seeds with events
 * from a second member: a follow, a like and a comment on the first member's photo post, and a new
 * post once the first member follows back. setUp switches sessions with signUp and logIn so each
 * request is made as the right member, and it ends logged in as the first. Tests build
 * NotificationActivity, poll texts until four cards are laid out, then read rows by adapter
 * position. The tall screen set in Config lets every card be laid out at once, which matters
 * because texts and row only read rows that have views.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.ActionsCommentCreateRequestManager;
import world.rive.network.manager.ActionsLikeCreate;
import world.rive.network.manager.PhotosUploadRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * The notification centre of Ann, whom Bob follows and whose photo post he likes and comments, and who
 * follows Bob, who posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NotificationsTest {
    /**
     * Read for post ids and for the report messages the server recorded.
     */
    private ApiServer mServer;
    private Application mApp;
    /**
     * Id of the second member, who follows, likes, comments and posts.
     */
    private String mBob;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        String ann = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        // The first member posts with a photo: the upload URL returned for a fixed payload becomes
        // both the thumbnail and the only media of the post.
        post("Hello #paris", ((PhotosUploadResponse) await(call(a -> new PhotosUploadRequestManager(mApp,
                listen(PhotosUploadRequestManager.PhotosUploadListener.class, a)).uploadPhoto("AQID"))).value())
                .getPhoto_upload().getUpload_url());
        // From here the requests run as the newly signed-up second member.
        mBob = TestServer.signUp(mApp, "bob@example.com", "Bob", "secret");
        follow(ann);
        // The first member's only post, the target of the like and the comment.
        String annPost = mServer.getPostIds(ann).get(0);
        await(call(a -> new ActionsLikeCreate(mApp, listen(ActionsLikeCreate.CreateLikeListener.class, a)).createLike(annPost))).value();
        await(call(a -> new ActionsCommentCreateRequestManager(mApp,
                listen(ActionsCommentCreateRequestManager.ActionsCommentCreateListener.class, a))
                .actionsCommentCreate(annPost, "Hi Ann"))).value();
        // Back as the first member to follow the second, so that member's later post shows as a
        // notification; then the post is made as the second member.
        TestServer.logIn(mApp, "ann", "secret");
        follow(mBob);
        TestServer.logIn(mApp, "bob", "secret");
        post("Sunny #lyon");
        TestServer.logIn(mApp, "ann", "secret");
    }

    @Test
    public void theCardsGroupTheNotificationsAndRefreshShowsNewOnes() {
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        waitFor(() -> texts(activity).size() == 4);
        // Newest first: the post, the comment, the like, then the follow, the reverse of the order
        // setUp made them.
        assertEquals("Bob has posted", texts(activity).get(0));
        assertEquals("Bob commented on your post", texts(activity).get(1));
        assertEquals("Bob liked your post", texts(activity).get(2));
        assertEquals("Bob is following you", texts(activity).get(3));
        // The comment card quotes the comment between quotation marks with spaces inside.
        assertEquals("\" Hi Ann \"", text(row(activity, 1), R.id.action_text));

        TestServer.logIn(mApp, "bob", "secret");
        // A new post by the second member, made while logged in as that member, shows only after
        // the fetch-new menu item, and at the top.
        post("Rainy #lyon");
        TestServer.logIn(mApp, "ann", "secret");
        shadowOf(activity).clickMenuItem(R.id.action_fetch_new);
        waitFor(() -> texts(activity).size() == 5);
        assertEquals("Rainy #lyon", text(row(activity, 0), R.id.messagecard_text).trim());
    }

    @Test
    public void aCardOpensThePostOrTheMemberLikesAndReports() {
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        waitFor(() -> texts(activity).size() == 4);
        String bobPost = mServer.getPostIds(mBob).get(0);

        // Row 3 is the follow card, which opens the follower's profile.
        row(activity, 3).findViewById(R.id.follow_card).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("world.rive.ui.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(mBob, profile.getStringExtra("member_id"));

        // Row 0 is the post card, which opens the post dialog.
        row(activity, 0).findViewById(R.id.rv_card).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("post_dialog_fragment") != null);

        Toolbar actions = row(activity, 0).findViewById(R.id.actionbarT);
        // Liking from the card's own toolbar must bring its count to 1.
        actions.getMenu().performIdentifierAction(R.id.menu_like, 0);
        waitFor(() -> "1".equals(text(row(activity, 0).findViewById(R.id.like_count), R.id.text)));

        // Reporting asks first; after the positive button the server records one message naming
        // the reporter, the author id and the post id.
        actions.getMenu().performIdentifierAction(R.id.menu_report_abuse, 0);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !mServer.getSlackMessages().isEmpty());
        assertEquals("ann reported the post of member " + mBob + ": post " + bobPost, mServer.getSlackMessages().get(0));
    }

    /**
     * Every post is placed at the same position; with no photo argument the content is text only,
     * with one the URL is both thumbnail and media list.
     */
    private void post(String text, String... photo) {
        Content content = new Content(mApp, text);
        if (photo.length > 0) {
            content.setThumbnail(photo[0]);
            content.setMedias(Arrays.asList(photo));
        }
        await(call(a -> new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, a))
                .addNewPost(new RVLatLng(48.859f, 2.362f), content))).value();
    }

    @Test
    public void aCardShowsThePhotoOfItsPostInASquare() {
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        waitFor(() -> texts(activity).size() == 4);
        // Row 2 is the like card on the photo post; the image is measured only once the Glide
        // request kept as the view's tag has completed.
        ImageView photo = row(activity, 2).findViewById(R.id.imageView);
        waitFor(() -> photo.getTag() instanceof Request && ((Request) photo.getTag()).isComplete());
        // The photo must be as wide as action_media and as high as it is wide.
        assertEquals(row(activity, 2).findViewById(R.id.action_media).getWidth(), photo.getWidth());
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    private void follow(String memberId) {
        // Passing true follows; the helper waits for the answer but does not read its value.
        await(call(a -> new ProfilesFollowUnfollowRequestManager(mApp,
                listen(ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener.class, a))
                .profilesFollowUnfollow(memberId, true)));
    }

    /**
     * Hands a new Answer to the request so its listener reports into it, and returns it for await.
     */
    private static Answer call(java.util.function.Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer;
    }

    private static View row(NotificationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.notification_list);
        // Null when no view is laid out at that position.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The sentence of each card shown, in order. */
    private static List<String> texts(NotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.notification_list);
        List<String> texts = new ArrayList<>();
        // A null adapter ends the loop at once and gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // Stops at the first position without a view, so the size only reaches the expected
            // count once that many rows are laid out.
            if (row == null) {
                return texts;
            }
            View follow = row.findViewById(R.id.profile_screen_name_tv);
            // Follow cards have the member's name view and are read from it; other cards are read
            // from action_context.
            texts.add(text(row, follow != null ? R.id.profile_screen_name_tv : R.id.action_context));
        }
        return texts;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // The view must exist; a view that is not a TextView is compared through String.valueOf.
        assertNotNull(view);
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view);
    }
}
