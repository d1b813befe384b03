package world.rive.network.model.followers_followings;

import world.rive.network.model.base.Profile;

/**
 * A profile in a followers or following list.
 */
public class FollowProfile extends Profile {
}
