/*
 * Checks that the onboarding previews and the neighbourhood suggestions decode into the app's
 * models when served by the local test server. The previews must carry text per language and a
 * fetchable image, and the suggestions must nest country, city and neighbourhood. Each test builds
 * a request manager around a listener that TestServer.listen ties to an Answer, fires the request,
 * then reads the result through await.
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

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import world.rive.network.manager.OnboardingPreviewsRequestManager;
import world.rive.network.manager.SuggestionsRequestManager;
import world.rive.network.model.neighborhoods_suggestions.City;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.Neighborhood;
import world.rive.network.model.onboarding.OnbdPreviewContent;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** The app resources: onboarding previews and the neighbourhood suggestions, with their images. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesApiTest {
    private Context mContext;

    @Before
    public void setUp() {
        // The server must be running before any request manager fires, and the Robolectric
        // application context is what every manager is given.
        TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onboardingPreviewsHaveTextPerLanguageAndAnImage() throws Exception {
        Answer answer = new Answer();
        new OnboardingPreviewsRequestManager(mContext, listen(OnboardingPreviewsRequestManager.OnboardingPreviewsListener.class, answer))
                .getOnboardingPreviews();
        // value() is generic, so its type comes from this assignment; a payload of another type
        // would fail here with a cast error.
        OnbdPreviews previews = await(answer).value();
        assertTrue(previews.hasContent());
        OnbdPreviewContent first = previews.getContent().get(0);
        // The text map must hold the default language that the response itself names, as well as
        // French, so at least two entries are expected when the default is not French.
        assertTrue(first.getText().containsKey(previews.getDefault_lang()));
        assertTrue(first.getText().containsKey("fr"));
        // Opening the image URL shows that the file itself is served, not only its address; bytes
        // 1 to 3 of a PNG file spell PNG in ASCII.
        try (InputStream in = new URL(first.getImage()).openStream()) {
            byte[] png = in.readAllBytes();
            assertEquals("PNG", new String(png, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void suggestionsListCitiesAndNeighbourhoodsWithPositions() {
        Answer answer = new Answer();
        new SuggestionsRequestManager(mContext, listen(SuggestionsRequestManager.SuggestionsListener.class, answer)).getSuggestions();
        List<Country> countries = await(answer).value();
        City paris = countries.get(0).getCities().get(0);
        assertEquals("Paris", paris.getCity_name());
        Neighborhood marais = paris.getNeighborhoods().get(0);
        assertEquals("Le Marais", marais.getName());
        // Latitude is a float, so it is compared within 0.001 of 48.859.
        assertEquals(48.859f, marais.getPosition().getLat(), 0.001f);
        assertEquals(15, marais.getZoom());
        // Only the prefix is checked, so any file name under that path passes.
        assertTrue(marais.getImurl().startsWith("http://localhost:8089/mob/"));
    }
}
