package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Application;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsTestAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * The main screen: the map of the chosen area with its posts and places as pins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
    }

    @Test
    public void browse() {
        post(48.8595f, 2.3600f, "near #marais");
        post(48.8867f, 2.3431f, "far #montmartre");
        SessionUtil.savePreferredArea(mApp, new Area("Le Marais",
                new MstoresDataMap(new SearchRequestParam(), new RVLatLng(48.859f, 2.362f), 15)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = main.findViewById(R.id.rvmap_view);
        waitFor(() -> { try { return MapsTestAccess.snippets(map).size() >= 2; } catch (AssertionError e) { return false; } });
        List<String> pins = MapsTestAccess.snippets(map);
        System.out.println("PINS " + pins);
        assertTrue(pins.contains("paris-le-marais(pl)"));
    }

    private void post(float lat, float lng, String text) {
        await(call(a -> new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, a))
                .addNewPost(new RVLatLng(lat, lng), new Content(mApp, text)))).value();
    }

    private static Answer call(java.util.function.Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer;
    }
}
