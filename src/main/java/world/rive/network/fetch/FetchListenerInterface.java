/*
 * Callback contract for fetchers: one page of new post ids with its cursor, or an error.
 */
package world.rive.network.fetch;

import java.util.List;

import world.rive.RVError;

public interface FetchListenerInterface {

    public void onFetchSuccess(List<String> postIdList, final String cursor);

    public void onFetchFailure(RVError.SimpleError error);

}
