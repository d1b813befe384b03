package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import world.rive.R;
import world.rive.network.manager.MstoresListRequestManager;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.utils.MstoreUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * Favourite maps, from the main screen's favourites button.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteMapsTest {
    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
    }

    @Test
    public void theMapIsSavedOnTheServerUnderANewName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.favorite_fab).performClick();
        waitFor(() -> dialog(main) != null && dialog(main).getDialog() != null
                && dialog(main).getDialog().findViewById(R.id.save_map_name) != null);
        DialogFragment favorites = dialog(main);
        ((EditText) favorites.getDialog().findViewById(R.id.save_map_name)).setText("Home");
        favorites.getDialog().findViewById(R.id.save_map_action_save).performClick();
        waitFor(() -> stored().containsKey("Home"));
        RecyclerView list = favorites.getDialog().findViewById(R.id.favorites_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        ShadowLooper.idleMainLooper();
        ((EditText) favorites.getDialog().findViewById(R.id.save_map_name)).setText("home");
        favorites.getDialog().findViewById(R.id.save_map_action_save).performClick();
        waitFor(() -> mApp.getString(R.string.error_map_name_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().size());
    }

    @Test
    public void aSavedMapIsSharedAsItsLinkAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.favorite_fab).performClick();
        waitFor(() -> dialog(main) != null && dialog(main).getDialog() != null
                && dialog(main).getDialog().findViewById(R.id.save_map_name) != null);
        DialogFragment favorites = dialog(main);
        ((EditText) favorites.getDialog().findViewById(R.id.save_map_name)).setText("Home");
        favorites.getDialog().findViewById(R.id.save_map_action_save).performClick();
        RecyclerView list = favorites.getDialog().findViewById(R.id.favorites_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.getChildAt(0);

        row.findViewById(R.id.favorite_row_share).performClick();
        waitFor(() -> favorites.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment") != null);
        DialogFragment share = (DialogFragment) favorites.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment");
        share.getDialog().findViewById(R.id.share_twitter).performClick();
        android.content.Intent tweet = org.robolectric.Shadows.shadowOf(mApp).getNextStartedActivity();
        assertTrue(tweet.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/map/"));
        share.dismiss();
        ShadowLooper.idleMainLooper();

        ((android.support.v7.widget.Toolbar) row.findViewById(R.id.favorite_row_toolbar)).getMenu()
                .performIdentifierAction(R.id.item_delete, 0);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !stored().containsKey("Home"));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void openingASavedMapMovesTheMapThere() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        Answer put = new Answer();
        new world.rive.network.manager.MstoresPutRequestManager(mApp, listen(world.rive.network.manager.MstoresPutRequestManager.MstoresPutListener.class, put))
                .mstorePut("maps", "{\"Harlem\":{\"center\":{\"lat\":40.81,\"lng\":-73.95},\"zoom\":15}}");
        await(put).value();
        main.findViewById(R.id.favorite_fab).performClick();
        waitFor(() -> dialog(main) != null && dialog(main).getDialog() != null);
        RecyclerView list = dialog(main).getDialog().findViewById(R.id.favorites_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        controller.newIntent(org.robolectric.Shadows.shadowOf(mApp).getNextStartedActivity());
        world.rive.ui.fragments.RVMapFragment map = (world.rive.ui.fragments.RVMapFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> Math.abs(map.getCenter().getLat() - 40.81f) < 0.001f && Math.abs(map.getCenter().getLng() + 73.95f) < 0.001f);
        assertEquals(15, map.getZoom());
    }

    private static DialogFragment dialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("favorite_dialog_fragment");
    }

    /** The saved maps as the server keeps them. */
    private Map<String, MstoresDataMap> stored() {
        Answer answer = new Answer();
        new MstoresListRequestManager(mApp, listen(MstoresListRequestManager.MstoresListListener.class, answer)).mstoresList();
        Map<String, MstoresDataMap> maps = MstoreUtil.getMaps("test", await(answer).value());
        return maps == null ? new HashMap<String, MstoresDataMap>() : maps;
    }
}
