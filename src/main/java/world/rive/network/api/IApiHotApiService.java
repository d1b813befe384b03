/*
 * Declares Retrofit calls for hot tags, screens, map tiles and places. Each call posts a request
 * object as the body. The parsed result goes asynchronously to the Callback passed in instead of
 * being returned.
 */
package world.rive.network.api;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

import world.rive.network.model.hotapi.HotTagsRequest;
import world.rive.network.model.hotapi.HotTagsResponse;
import world.rive.network.model.list.ScreenRequest;
import world.rive.network.model.list.ScreenResponse;
import world.rive.network.model.map.TilesRequest;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.places.Place;
import world.rive.network.model.places.PlacesRequest;

public interface IApiHotApiService {

	/**
	 * encodeValue = false puts the auth token into the query string unescaped, so the token must
	 * already be URL-safe.
	 */
	@POST("/hottags")
	void hotTags(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body HotTagsRequest request,
			Callback<HotTagsResponse> callback);

	@POST("/screen")
	void screen(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body ScreenRequest request,
			Callback<ScreenResponse> callback);

	@POST("/tiles")
	void tiles(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body TilesRequest request,
			Callback<TilesResponse> callback);

	/**
	 * The callback is typed List<Place>, so the response body must parse straight into a list, not
	 * into a wrapper object like the other three responses.
	 */
	@POST("/places")
	void getPlaces(
			@Query(value = "auth", encodeValue = false) String authToken,
			@Body PlacesRequest request,
			Callback<List<Place>> callback);
}
