/*
 * Callbacks a card list view receives: display resets and refreshes, navigation requests to posts,
 * comments, profiles, locations and search results, loading notices, and the success or failure of
 * list fetches, likes, admin reports and post deletion. Failures carry an RVError.SimpleError,
 * while successes carry ids or the newly fetched data.
 */
package world.rive.interfaces;

import android.support.annotation.NonNull;

import java.util.List;

import world.rive.RVError;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvPostMini;

public interface CardListViewInterface {

    void resetDisplay();

    void refresh();

    void onRvPostUpdated(@NonNull String postId, RVInternalPost newPost);

    void onPresenterReady();

    void onReportToAdminSuccess();

    void onReportToAdminFailed();

    void onShowLocalisation(RvPostMini postMini);

    void onGoToActionDetail(String postId);

    void onGoToFullPost(String postId);

    void onGoToNewComment(String postId);

    void onGoToProfile(String memberId);

    void onGotoSearchResult();

    void notifyNextLoading();

    void notifyNewDataLoading();

    void onFetchDataListFailed(RVError.SimpleError error);

    void onFetchDataListSuccess(List<RvInternalDataInterface> newData);

    void onDeleteLikeFailure(RVError.SimpleError error);

    void onCreateLikeFailure(RVError.SimpleError error);

    void onPostDeleteFailure(RVError.SimpleError error);

    void onPostDeletedSuccess(String postId);
}
