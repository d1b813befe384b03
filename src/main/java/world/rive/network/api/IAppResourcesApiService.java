/*
 * Fetches two static resource files, onboarding previews and neighborhood suggestions grouped by
 * country, using GET requests that carry no auth token and deliver results through callbacks.
 */
package world.rive.network.api;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.onboarding.OnbdPreviews;

public interface IAppResourcesApiService {

	@GET("/onbd/onbd.json")
	void getOnboardingPreviews(
			Callback<OnbdPreviews> callback);

	@GET("/nbh/neighborhoods.json")
	void getSuggestions(
			Callback<List<Country>> callback);
}
