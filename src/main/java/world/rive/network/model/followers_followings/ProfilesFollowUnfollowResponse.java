/*
 * Follow/unfollow response that adds no fields of its own to RvResponse.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.RvResponse;

public class ProfilesFollowUnfollowResponse extends RvResponse {
}
