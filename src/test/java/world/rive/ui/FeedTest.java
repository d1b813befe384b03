/*
 * Robolectric tests of the post feed shown on the main screen. In setup Bob writes two posts in Le
 * Marais and one far away, after which Ann signs up and saves a preferred area centred between the
 * two near posts at zoom 15. Each test then builds MainActivity, polls until the feed holds the
 * expected number of posts, and reads their texts in list order from the CardsAdapter. The tests
 * narrow the feed by tag and clear it again, page it by scrolling to the end, and refresh it with
 * a pull. post creates one post through the app's request manager and blocks until the listener
 * answers.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import world.rive.R;
import world.rive.adapters.CardsAdapter;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.ui.widgets.CardRecyclerViewAbstract;
import world.rive.ui.widgets.PostListView;

/**
 * The feed under the map: the posts of the visible area, paged, refreshed, narrowed by a tag.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private Application mApp;

    @Before
    public void setUp() {
        // The server handle is not kept, because this class reads everything through the app.
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        TestServer.signUp(mApp, "bob@example.com", "Bob", "secret");
        post("Jazz in the park #music", 48.860f, 2.350f);
        post("Bakery opening", 48.861f, 2.351f);
        post("Far away", 45.0f, 5.0f);
        // Ann signs up after Bob's posts and is the member who views the feed.
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.savePreferredArea(mApp, new Area("Le Marais",
                new MstoresDataMap(new SearchRequestParam(), new RVLatLng(48.8605f, 2.3505f), 15)));
    }

    @Test
    public void theFeedShowsThePostsOfTheVisibleAreaATagNarrowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostListView feed = activity.findViewById(R.id.cards_recyclerview);
        waitFor(() -> messages(feed).size() == 2);
        // Newest first: "Bakery opening" was posted after the jazz post.
        assertEquals("[Bakery opening, Jazz in the park #music]", messages(feed).toString());

        TextView trends = activity.findViewById(R.id.hot_tags_text);
        // The one tagged post in the area makes "#music" the trend text.
        waitFor(() -> "#music".contentEquals(trends.getText()));
        ((Spanned) trends.getText()).getSpans(0, 6, ClickableSpan.class)[0].onClick(trends);
        waitFor(() -> messages(feed).size() == 1);
        assertEquals("[Jazz in the park #music]", messages(feed).toString());

        // The cancel menu item clears the tag, so both posts return.
        shadowOf(activity).clickMenuItem(R.id.cancel);
        waitFor(() -> messages(feed).size() == 2);
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() {
        // Fourteen more posts make sixteen in the area; the first load shows fifteen.
        for (int i = 0; i < 14; i++) {
            post("Note " + i, 48.860f, 2.350f);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostListView feed = activity.findViewById(R.id.cards_recyclerview);
        // Rows must be laid out before the scroll can reach the end.
        waitFor(() -> messages(feed).size() == 15 && feed.getChildCount() > 0);

        // Scrolls by 100000 pixels, far past the end of the list.
        feed.scrollBy(0, 100000);
        // the list asks for the next page a moment after the scroll
        ShadowLooper.idleMainLooper(CardRecyclerViewAbstract.DELAY_NEXT_DATA_REQUEST, TimeUnit.MILLISECONDS);
        waitFor(() -> messages(feed).size() == 16);
        // The sixteenth item, at index 15, is the oldest post: the jazz post.
        assertEquals("Jazz in the park #music", messages(feed).get(15));
    }

    @Test
    public void aPullToRefreshShowsThePostsWrittenSince() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostListView feed = activity.findViewById(R.id.cards_recyclerview);
        waitFor(() -> messages(feed).size() == 2);
        // Written after the first load, so only a refresh can bring it in.
        post("Street party tonight", 48.860f, 2.350f);

        SwipeRefreshLayout pulled = activity.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pulled, "mListener")).onRefresh();
        // The refresh is done when the third post is shown and the spinner has stopped.
        waitFor(() -> messages(feed).size() == 3 && !pulled.isRefreshing());
        assertEquals("Street party tonight", messages(feed).get(0));
    }

    /** The texts of the posts in the feed, in its order. */
    private static List<String> messages(RecyclerView feed) {
        List<String> texts = new ArrayList<>();
        CardsAdapter cards = (CardsAdapter) feed.getAdapter();
        // A null adapter yields an empty list instead of an error.
        for (int i = 0; cards != null && i < cards.getItemCount(); i++) {
            texts.add(((RVInternalPost) cards.getList().get(i)).getPost().getText());
        }
        return texts;
    }

    private void post(String text, float lat, float lng) {
        Answer created = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(lat, lng), new Content(mApp, text));
        await(created).value();
    }
}
