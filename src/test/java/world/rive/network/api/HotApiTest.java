/*
 * Exercises the zone calls of the map against the test server, using three posts that setUp makes
 * before each test. Two of the posts lie inside the PARIS box and one lies far outside it. Each
 * test asks one request manager about PARIS and expects only the two inside posts, or their tags,
 * to come back. The outside post is what makes the zone filter visible.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import world.rive.geometrics.models.RVHelper;
import world.rive.geometrics.models.RVLatLng;
import world.rive.geometrics.models.RVMosaic;
import world.rive.network.manager.HotTagsRequestManager;
import world.rive.network.manager.PlacesRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.ScreenRequestManager;
import world.rive.network.manager.TilesRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.HotTag;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.ScreenResponse;
import world.rive.network.model.map.ActionTileResponseParam;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.places.Place;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** The hot API: screen, tiles, hot tags and places of a zone of the map. */
@RunWith(RobolectricTestRunner.class)
public class HotApiTest {
    /** Central Paris, as the map's visible region gives it: n, e, s, w. */
    private static final ZoneRequestParam PARIS = new ZoneRequestParam(48.90f, 2.40f, 48.82f, 2.30f);
    private Context mContext;

    @Before
    public void setUp() {
        TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // A member is signed up before any post is made, because the posts below are created under
        // that member.
        TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        // The first two points lie inside PARIS (lat 48.82 to 48.90, lng 2.30 to 2.40) and the
        // third, at lat 40.723, lies outside it; between them, coffee tags two zone posts and
        // marais tags one.
        post(48.859f, 2.362f, "Coffee in #Marais #coffee");
        post(48.886f, 2.343f, "More #coffee");
        post(40.723f, -74.003f, "A #bagel");
    }

    @Test
    public void screenGivesTheZonesPostsForTheSearchedTag() {
        RvInternalContext context = new RvInternalContext();
        context.setZone(PARIS);
        // The tag is given in lower case without its hash while the post says #Marais, so the
        // expected single match shows the search ignores case.
        context.getContextRequestParam().getSearch().setTags(new ArrayList<>(Collections.singletonList("marais")));
        Answer answer = new Answer();
        new ScreenRequestManager(mContext, listen(ScreenRequestManager.ScreenListener.class, answer)).screen(context);
        ScreenResponse screen = await(answer).value();
        // Only the first post carries marais, so exactly one action is expected.
        assertEquals(1, screen.getActions().size());
        assertEquals("Coffee in #Marais #coffee", screen.getActions().get(0).getAction().getPost().getText());
    }

    @Test
    public void tilesOfTheZonesMosaicHoldItsPosts() {
        // The box is built from the north-west corner (n, w) to the south-east corner (s, e) of
        // PARIS, and the mosaic is then cut from a count of 10 tiles.
        RVMosaic mosaic = RVHelper.createBox(RVHelper.createPointFromLatLng(PARIS.getN(), PARIS.getW()),
                RVHelper.createPointFromLatLng(PARIS.getS(), PARIS.getE())).createMosaicFromTilesNumber(10);
        RvInternalContext context = new RvInternalContext();
        context.setZone(PARIS);
        Answer answer = new Answer();
        new TilesRequestManager(mContext, listen(TilesRequestManager.TilesListener.class, answer)).getPostsForTiles(context, mosaic);
        // The result is used inline rather than assigned, so the generic value() gives no target
        // type and needs this explicit cast.
        List<ActionTileResponseParam> actions = ((TilesResponse) await(answer).value()).getActions();
        // Two actions are expected, one per post inside the zone; a latitude between 48 and 49
        // shows that neither action is the outside post.
        assertEquals(2, actions.size());
        for (ActionTileResponseParam action : actions) {
            assertTrue(action.getLat() > 48 && action.getLat() < 49);
        }
    }

    @Test
    public void hotTagsAndPlacesOfTheZone() {
        Answer tags = new Answer();
        new HotTagsRequestManager(mContext, listen(HotTagsRequestManager.HotTagsListListener.class, tags)).requestList(PARIS, 10);
        List<HotTag> hotTags = await(tags).value();
        // The assertions expect coffee, found in two zone posts, before marais, found in one; the
        // outside post's tag must not appear.
        assertEquals(2, hotTags.size());
        assertEquals("coffee", hotTags.get(0).getTag());
        assertEquals("marais", hotTags.get(1).getTag());

        Answer places = new Answer();
        new PlacesRequestManager(mContext, listen(PlacesRequestManager.PlacesListener.class, places)).getPlaces(PARIS, 10, 0);
        List<Place> list = await(places).value();
        // Three places are expected, and the first one's id must contain the (pl) marker and lie
        // north of latitude 48.8.
        assertEquals(3, list.size());
        assertTrue(list.get(0).getId().contains("(pl)"));
        assertTrue(list.get(0).getPosition().getLat() > 48.8f);
    }

    /**
     * Creates one post at the given point, and awaits its answer before returning, so setUp's
     * posts are made one after another in call order.
     */
    private void post(float lat, float lng, String text) {
        Answer created = new Answer();
        new PostsCreateRequestManager(mContext, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(lat, lng), new Content(mContext, text));
        await(created).value();
    }
}
