/*
 * Publishes a post through NewPostActivity against the test server, checking each validation step
 * in turn: no position, then neither text nor photo, then a complete post, then the cleared form.
 * The position comes from a faked PositionActivity result and the photo from a faked gallery pick
 * of a temporary JPEG, while the text is typed into the field. What the server stored, read
 * through getPostTexts and through the posts listed for the member, confirms the publication. tap
 * runs the main looper after each click so toasts and started intents can be checked at once.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.model.base.Post;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * Writing a post: a position from the position picker, a text, a photo from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    /**
     * Kept to read the texts the server stored for the member.
     */
    private ApiServer mServer;
    private Application mApp;
    /**
     * The member id signUp returns, used to query stored texts and to filter listed posts by
     * author.
     */
    private String mAnn;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mAnn = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
    }

    @Test
    public void aPostWithPositionTextAndPhotoIsPublishedAnEmptyOneIsNot() throws IOException {
        NewPostActivity activity = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        View post = activity.findViewById(R.id.new_post_post_button);

        // Nothing set yet: the position is checked first.
        tap(post);
        assertEquals(activity.getString(R.string.warning_location_not_set), ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.new_post_bottombar_marker));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PositionActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Result code 1 with latitude, longitude and locality extras stands for the picker's
        // answer; the locality becomes the shown address.
        shadowOf(activity).receiveResult(picker.intent, 1, new Intent()
                .putExtra("latitude", 48.86).putExtra("longitude", 2.35).putExtra("locality", "Le Marais"));
        assertEquals("Le Marais", ((TextView) activity.findViewById(R.id.new_post_position_address_text_view)).getText().toString());
        tap(post);
        // With a position but neither text nor photo, the empty warning shows and nothing reaches
        // the server.
        assertEquals(activity.getString(R.string.warning_empty_new_post), ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getPostTexts(mAnn).isEmpty());

        // Both the storage permission and an activity resolving the image ACTION_GET_CONTENT
        // intent are set up before the tap, so the library choice can start the pick.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        tap(activity.findViewById(R.id.new_post_picture_bottombar_image));
        // The popup's library item is triggered directly rather than clicked.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_chose_source_library, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // A 40 by 30 RGB JPEG in a temporary file stands for the picked image; its file Uri comes
        // back with RESULT_OK.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_post_content_image_frame).getVisibility());

        ((EditText) activity.findViewById(R.id.new_post_message_edit_text)).setText("Picnic #park");
        tap(post);
        // Publishing is asynchronous, so the success toast is polled; then MainActivity is started
        // and the server holds exactly this one text.
        waitFor(() -> activity.getString(R.string.info_new_post_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("world.rive.ui.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("Picnic #park"), mServer.getPostTexts(mAnn));
        Post published = myPosts().get(0);
        // The stored latitude matches the picker's 48.86 to within 0.001.
        assertEquals(48.86f, published.getLat(), 0.001f);
        // The thumbnail URL must serve a non-empty body, so the photo was uploaded and linked to
        // the post.
        try (InputStream served = new URL(published.getThumbnail()).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }

        // the form is cleared, its position too, and the removed photo no longer counts
        tap(post);
        assertEquals(activity.getString(R.string.warning_location_not_set), ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.new_post_bottombar_marker));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, new Intent()
                .putExtra("latitude", 48.86).putExtra("longitude", 2.35).putExtra("locality", "Le Marais"));
        // With a fresh position but no text, the empty warning shows, so neither the old text nor
        // the old photo was kept.
        tap(post);
        assertEquals(activity.getString(R.string.warning_empty_new_post), ShadowToast.getTextOfLatestToast());
    }

    /** A tap, then what it started runs. */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<Post> myPosts() {
        RvInternalContext context = new RvInternalContext();
        context.getContextRequestParam().getSearch().setAuthor_id(mAnn);
        Answer listed = new Answer();
        // Lists posts filtered by the member's author id with an empty second argument, then
        // blocks for the answer, which is cast to PostsListResponse.
        new PostsListRequestManager(mApp, listen(PostsListRequestManager.PostsListListener.class, listed)).postsList(context, "");
        return ((PostsListResponse) await(listed).value()).getPost_list().getPosts();
    }
}
