/*
 * Exercises PostActivity, opened by a show_post intent carrying a post id, against the stub
 * ApiServer started in setUp. Each test first creates content through the app's own request
 * managers, mostly while Bob is logged in. It then often signs up Ann, and signing up switches the
 * logged-in member, so the post is seen by someone other than its author. open returns only once
 * the card's message text is filled. multi reads counts back from the server, so a like or comment
 * made on the screen is checked where it was stored too.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.ActionsCommentCreateRequestManager;
import world.rive.network.manager.PhotosUploadRequestManager;
import world.rive.network.manager.PostsActionsMultiRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.OkResultActionMulti;
import world.rive.network.model.base.Post;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.ui.fragments.RvVideoActivity;
import world.rive.ui.widgets.RVMapView;

/**
 * One post shown alone (PostActivity, as a link opens it) and what can be done on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    /**
     * Kept to read what the server recorded: posts by author and reported messages.
     */
    private ApiServer mServer;
    private Application mApp;
    /**
     * Bob's member id; Bob stays logged in until a later signUp, and post() lists posts by this
     * id.
     */
    private String mBob;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mBob = TestServer.signUp(mApp, "bob@example.com", "Bob", "secret");
    }

    @Test
    public void aPostOpensByItsId() {
        // Created while Bob is logged in, so he is the author; Ann's sign-up then makes her the
        // viewer.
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
        // The count view stays hidden with no likes, so waiting for it to show also waits out the
        // like request.
        waitFor(() -> likeCount.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) likeCount.findViewById(R.id.text)).getText().toString());
        // The server's own count must agree with the one shown.
        assertEquals(1, multi(postId).getLikes());

        likeCount.performClick();
        // The likers dialog is created asynchronously after the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.actions_list);
        // Rows are bound after the list loads; waiting for name_tv in the first row ensures it
        // holds a member, not a placeholder.
        waitFor(() -> likers.getChildCount() > 0 && likers.getChildAt(0).findViewById(R.id.name_tv) != null);
        assertEquals("Ann", ((TextView) likers.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        likers.getChildAt(0).findViewById(R.id.name_tv).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("world.rive.ui.ProfileActivity", profile.getComponent().getClassName());
        // Tapping a liker's name opens ProfileActivity with member_id set to that liker, here Ann.
        assertEquals(ann, profile.getStringExtra("member_id"));

        // A second tap unlikes; at zero likes the count view goes back to GONE.
        like(activity).performClick();
        waitFor(() -> likeCount.getVisibility() == View.GONE);
        assertEquals(0, multi(postId).getLikes());
    }

    @Test
    public void likersClosedBeforeTheirListFailsLeaveThePostShown() {
        String postId = post("Concert tonight");
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        PostActivity activity = open(postId);
        like(activity).performClick();
        View likeCount = activity.findViewById(R.id.like_count);
        waitFor(() -> likeCount.getVisibility() == View.VISIBLE);

        // Stopped after the like succeeded, so the likers request that follows fails.
        TestServer.stop();
        likeCount.performClick();
        // Runs the dialog fragment's transaction now, so its dialog exists to be fetched.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog likers = (AlertDialog) ShadowDialog.getLatestDialog();
        View progress = likers.findViewById(R.id.progress);
        // closed before the main looper runs again, so before any answer can reach it
        ((ActionsDialogFragment) activity.getFragmentManager().findFragmentByTag("PostDialogFragment")).dismiss();
        activity.getFragmentManager().executePendingTransactions();
        // The progress view still hides once the failed request ends, even with the dialog closed.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(likers, ShadowDialog.getLatestDialog()); // no error shown over the closed list
    }

    @Test
    public void commentsShowTwoThenAllAndANewOneIsAdded() {
        String postId = post("Who is coming?");
        // Three comments made in turn as Bob, each awaited before the next one is sent.
        for (String text : new String[]{"Me", "Me too", "Count me in"}) {
            Answer commented = new Answer();
            new ActionsCommentCreateRequestManager(mApp,
                    listen(ActionsCommentCreateRequestManager.ActionsCommentCreateListener.class, commented))
                    .actionsCommentCreate(postId, text);
            await(commented).value();
        }
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        PostActivity activity = open(postId);
        RecyclerView comments = activity.findViewById(R.id.comments_list);
        View more = activity.findViewById(R.id.comments_morecomm_button);

        activity.findViewById(R.id.comment_count).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comments_list_view).getVisibility());
        // Opening the comments shows only the first two of the three.
        assertEquals(2, comments.getAdapter().getItemCount());
        // Lets queued main-looper work finish before the "more" button is tapped.
        ShadowLooper.idleMainLooper();
        more.performClick();
        // All three are shown and the button hides, since nothing remains to load.
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());

        ShadowLooper.idleMainLooper();
        comment(activity).performClick();
        // The comment button starts NewCommentActivity for a result, carrying the post id as
        // post_id.
        ShadowActivity.IntentForResult newComment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(postId, newComment.intent.getStringExtra("post_id"));
        // Robolectric does not start the activity, so the writing screen is built from the same
        // intent by hand.
        NewCommentActivity writing = Robolectric.buildActivity(NewCommentActivity.class, newComment.intent).setup().get();
        ((EditText) writing.findViewById(R.id.comment_content)).setText("On my way");
        shadowOf(writing).clickMenuItem(R.id.action_post);
        waitFor(writing::isFinishing);
        // Its result is handed back to the post screen by hand; the count then moves from 3 to 4.
        shadowOf(activity).receiveResult(newComment.intent, shadowOf(writing).getResultCode(), shadowOf(writing).getResultIntent());
        TextView count = activity.findViewById(R.id.comment_count).findViewById(R.id.text);
        waitFor(() -> "4".contentEquals(count.getText()));
        assertEquals(4, multi(postId).getComments());
    }

    @Test
    public void myPostIsDeletedAfterConfirmation() {
        String postId = post("Old news");
        PostActivity activity = open(postId);

        // No other member signed up, so Bob owns the post and the delete item is available.
        menu(activity).performIdentifierAction(R.id.menu_delete_post, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion shows on both sides: the server holds no text by Bob and the screen closes.
        waitFor(() -> mServer.getPostTexts(mBob).isEmpty());
        waitFor(activity::isFinishing);
    }

    @Test
    public void aPostThatCannotBeLoadedIsToldAndCloseEndsItsScreen() {
        // No post was created under this id in this test, so loading fails.
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, new Intent("world.rive.action.show_post")
                .putExtra("postID", "p999")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_unable_to_retrieve_post),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The close happens on the main looper, so it is idled before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherMembersPostIsReportedToTheSlackHook() {
        String postId = post("Buy my stuff");
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        PostActivity activity = open(postId);
        // Ann is logged in, so the delete item is hidden on Bob's post.
        assertFalse(menu(activity).findItem(R.id.menu_delete_post).isVisible());

        // The report is confirmed through the dialog's positive button.
        menu(activity).performIdentifierAction(R.id.menu_report_abuse, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report reaches the server as exactly one recorded message, naming both the post and
        // its author.
        waitFor(() -> mServer.getSlackMessages().size() == 1);
        assertTrue(mServer.getSlackMessages().get(0).contains(postId));
        assertTrue(mServer.getSlackMessages().get(0).contains(mBob));
        waitFor(() -> activity.getString(R.string.success_reporting_post).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAuthorsNameOpensTheirProfile() {
        String postId = post("Hello");
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        PostActivity activity = open(postId);

        activity.findViewById(R.id.header_username_tv).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("world.rive.ui.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(mBob, profile.getStringExtra("member_id"));
    }

    @Test
    public void showWhereRevealsTheMapAtThePost() {
        PostActivity activity = open(post("Here"));
        RVMapView map = activity.findViewById(R.id.locationcard_map);
        // The map stays hidden until the show-where menu item is used.
        assertEquals(View.GONE, map.getVisibility());

        menu(activity).performIdentifierAction(R.id.menu_localisation, 0);
        assertEquals(View.VISIBLE, map.getVisibility());
        waitFor(map::isReady);
        // post() creates every post at 48.859, 2.362, so that is where the map must centre, within
        // 0.001.
        assertEquals(48.859f, map.getCenterPoint().getLat(), 0.001f);
        assertEquals(2.362f, map.getCenterPoint().getLng(), 0.001f);
    }

    @Test
    public void aPhotoOpensFullSizeAVideoPlays() {
        Answer uploaded = new Answer();
        // Three bytes, Base64-encoded, uploaded as a photo; the upload URL it returns becomes the
        // post's media.
        new PhotosUploadRequestManager(mApp, listen(PhotosUploadRequestManager.PhotosUploadListener.class, uploaded))
                .uploadPhoto(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        String photo = ((PhotosUploadResponse) await(uploaded).value()).getPhoto_upload().getUpload_url();
        String photoPost = post("Sunset", photo);
        String video = "http://localhost:8089/api/videos/v1.mp4";
        // The video media is given as JSON: an image variant for the card and a video variant for
        // the player.
        String videoPost = post("Live", "{\"type\":\"video\",\"primary\":true,\"variants\":["
                + "{\"type\":\"image\",\"url\":\"" + photo + "\"},{\"type\":\"video\",\"url\":\"" + video + "\"}]}");
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");

        PostActivity activity = open(photoPost);
        activity.findViewById(R.id.imageView).performClick();
        // A photo opens in a fragment tagged full_size_image_fragment, given the photo URL as
        // extra_url.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("full_size_image_fragment") != null);
        assertEquals(photo, activity.getSupportFragmentManager().findFragmentByTag("full_size_image_fragment")
                .getArguments().getString("extra_url"));
        // The photo stays in the same screen; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PostActivity videoActivity = open(videoPost);
        // A video card shows the overlay; tapping it starts a player with the video variant's URL.
        assertEquals(View.VISIBLE, videoActivity.findViewById(R.id.video_overlay_tv).getVisibility());
        videoActivity.findViewById(R.id.imageView).performClick();
        Intent player = shadowOf(videoActivity).getNextStartedActivity();
        assertEquals(video, player.getStringExtra("extra_video_url"));
        RvVideoActivity playing = Robolectric.buildActivity(RvVideoActivity.class, player).setup().get();
        // Built from the player intent to check it does not close right after setup.
        assertFalse(playing.isFinishing());
    }

    private PostActivity open(String postId) {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, new Intent("world.rive.action.show_post")
                .putExtra("postID", postId)).setup().get();
        TextView message = activity.findViewById(R.id.messagecard_text);
        // Returns only once the post has loaded into the card.
        waitFor(() -> message.getText().length() > 0);
        return activity;
    }

    /** The menu of the card's toolbar. */
    private static Menu menu(Activity activity) {
        // The toolbar is looked up each call, so a menu item's visibility reflects the screen's
        // current state.
        return ((Toolbar) activity.findViewById(R.id.actionbarT)).getMenu();
    }

    /** The like button of the card's toolbar. */
    private static View like(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.actionbarT)).getMenu().findItem(R.id.menu_like).getActionView();
    }

    /** The comment button of the card's toolbar. */
    private static View comment(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.actionbarT)).getMenu().findItem(R.id.menu_comment).getActionView();
    }

    private OkResultActionMulti multi(String postId) {
        Answer answer = new Answer();
        new PostsActionsMultiRequestManager(mApp, listen(PostsActionsMultiRequestManager.PostsActionsMultiListener.class, answer))
                .getPostActionMulti(Collections.singletonList(postId), "large", "large", "small", "small");
        return ((List<OkResultActionMulti>) await(answer).value()).get(0);
    }

    /** Creates a post of the member logged in, with the medias given, and gives its id. */
    private String post(String text, String... medias) {
        Content content = new Content(mApp, text);
        // The first media also serves as the thumbnail; without medias the post is text only.
        if (medias.length > 0) {
            content.setThumbnail(medias[0]);
            content.setMedias(Arrays.asList(medias));
        }
        Answer created = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(48.859f, 2.362f), content);
        await(created).value();
        RvInternalContext context = new RvInternalContext();
        // Lists posts by Bob, so post() must be called while Bob is logged in.
        context.getContextRequestParam().getSearch().setAuthor_id(mBob);
        Answer listed = new Answer();
        new PostsListRequestManager(mApp, listen(PostsListRequestManager.PostsListListener.class, listed))
                .postsList(context, "");
        List<Post> posts = ((PostsListResponse) await(listed).value()).getPost_list().getPosts();
        // The first listed post is taken as the new one; aPhotoOpensFullSizeAVideoPlays creates
        // two and relies on getting each one's own id.
        return posts.get(0).getId();
    }
}
