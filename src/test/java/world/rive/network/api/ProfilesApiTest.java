/*
 * Checks the profile calls against the test server. One test follows a member and checks the
 * follow flags, the followers list and the counts. The other updates a profile, attaches an avatar
 * and finds the profile by part of its name. The member signed up last is the acting one, so in
 * the follow test the second member follows the first. getProfile is the shared read-back that
 * most assertions go through.
 */
package world.rive.network.api;

import static org.junit.Assert.assertArrayEquals;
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
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import world.rive.network.manager.PhotosAssociateRequestManager;
import world.rive.network.manager.ProfilesFindRequestManager;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.manager.ProfilesFollowersRequestManager;
import world.rive.network.manager.ProfilesGetFollowsRequestManager;
import world.rive.network.manager.ProfilesGetRequestManager;
import world.rive.network.manager.ProfilesUpdateRequestManager;
import world.rive.network.model.base.Profile;
import world.rive.network.model.followers_followings.FollowProfile;
import world.rive.network.model.followers_followings.ProfilesFollowersResponse;
import world.rive.network.model.followers_followings.ProfilesGetFollowsResponse;
import world.rive.network.model.profile.ProfilesFindResponse;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.model.profile_update.ProfilesUpdateResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** Profiles, follows and photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesApiTest {
    private Context mContext;

    @Before
    public void setUp() {
        TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void followingAMemberShowsInItsFollowersAndCounts() {
        String ann = TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        // Signing up the second member makes them the actor for the follow below.
        String bob = TestServer.signUp(mContext, "bob@example.com", "Bob", "secret");

        Answer followed = new Answer();
        new ProfilesFollowUnfollowRequestManager(mContext,
                listen(ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener.class, followed))
                .profilesFollowUnfollow(ann, true);
        await(followed).value();

        Answer follows = new Answer();
        new ProfilesGetFollowsRequestManager(mContext, listen(ProfilesGetFollowsRequestManager.ProfilesGetFollowsListener.class, follows))
                .profilesGetFollows(Collections.singletonList(ann));
        // The follow flags are requested for a list of ids; the single entry, for the first
        // member, must report a follow.
        assertTrue(((ProfilesGetFollowsResponse) await(follows).value()).getGet_follows().getOk().get(0).isFollow());

        Answer followers = new Answer();
        new ProfilesFollowersRequestManager(mContext, listen(ProfilesFollowersRequestManager.ProfilesFollowersListener.class, followers))
                .getFollowers(ann, 5, "");
        // Only the second member follows, so exactly one follower is expected, carrying their id.
        List<FollowProfile> list = ((ProfilesFollowersResponse) await(followers).value()).getFollowers().getList();
        assertEquals(1, list.size());
        assertEquals(bob, list.get(0).getId());

        Profile annProfile = getProfile(ann);
        // Counts are read on the followed side: one follower, and zero followings because the
        // first member followed no one.
        assertEquals(1, annProfile.getFollowers());
        assertEquals(0, annProfile.getFollowings());
    }

    @Test
    public void updatedProfileAndAvatarAreServedBackAndFound() throws Exception {
        String memberId = TestServer.signUp(mContext, "cat@example.com", "Cat", "secret");

        Answer updated = new Answer();
        new ProfilesUpdateRequestManager(mContext, listen(ProfilesUpdateRequestManager.IProfilesUpdate.class, updated))
                .profilesUpdate("Catherine", null, "Likes maps");
        assertEquals("Catherine", ((ProfilesUpdateResponse) await(updated).value()).getProfile_update().getScreen_name());

        // These bytes must later come back from the thumbnail URL unchanged, byte for byte.
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Answer associated = new Answer();
        new PhotosAssociateRequestManager(mContext, listen(PhotosAssociateRequestManager.IPhotosAssociate.class, associated))
                .photosAssociate(Base64.getEncoder().encodeToString(photo));
        await(associated).value();

        // The description set by the update and the thumbnail set by the photo call are both read
        // back from a single profile fetch.
        Profile profile = getProfile(memberId);
        assertEquals("Likes maps", profile.getDescription());
        try (InputStream in = new URL(profile.getThumbnail()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        Answer found = new Answer();
        new ProfilesFindRequestManager(mContext, listen(ProfilesFindRequestManager.ProfilesFindListener.class, found))
                .profilesFind("cather");
        List<Profile> profiles = ((ProfilesFindResponse) await(found).value()).getProfile_find().getProfiles();
        assertEquals(1, profiles.size());
        assertEquals(memberId, profiles.get(0).getId());
    }

    /**
     * Fetches a profile by member id with large as the second argument, and returns the profile
     * part of the response.
     */
    private Profile getProfile(String memberId) {
        Answer answer = new Answer();
        new ProfilesGetRequestManager(mContext, listen(ProfilesGetRequestManager.ProfilesGetListener.class, answer))
                .getProfile(memberId, "large");
        return ((ProfilesGetResponse) await(answer).value()).getProfile_get();
    }
}
