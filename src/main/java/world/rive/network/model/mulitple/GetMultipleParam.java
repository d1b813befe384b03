/*
 * Parameter object for a batch fetch: a list of ids plus four format strings, one each for posts,
 * actions, profiles and places. The constructor sets all five once, and nothing here changes them.
 * Each format field carries NetworkConstants.DataFormat, the same annotation the constructor
 * parameters use.
 */
package world.rive.network.model.mulitple;

import java.util.List;

import world.rive.network.utils.NetworkConstants;

public class GetMultipleParam {
    @NetworkConstants.DataFormat
    String post_format;

    @NetworkConstants.DataFormat
    String action_format;

    @NetworkConstants.DataFormat
    String profile_format;

    @NetworkConstants.DataFormat
    String place_format;

    /**
     * The constructor stores the caller's list directly, so any later change to that list shows up
     * here too.
     */
    List<String> ids;

    public GetMultipleParam(@NetworkConstants.DataFormat String post_format,
                            @NetworkConstants.DataFormat String action_format,
                            @NetworkConstants.DataFormat String profile_format,
                            @NetworkConstants.DataFormat String place_format,
                            List<String> ids) {
        this.post_format = post_format;
        this.action_format = action_format;
        this.profile_format = profile_format;
        this.place_format = place_format;
        this.ids = ids;
    }
}
