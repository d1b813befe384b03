/*
 * Shows a list of actions, each row an avatar with display name plus a dash and the time since the
 * action was created. Rows are inflated by getViewHolder and filled in onBindRvItemHolder. The
 * listener is told when the last position is bound, and when an avatar asks for a profile, with
 * that member's ID.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.utils.NetworkUtil;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.cards.AvatarNameView;
import world.rive.utils.CardUtil;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

public class ActionsAdapter extends RvAdapterAbstract implements AvatarNameView.AvatarNameViewInterface {
    public String TAG = ActionsAdapter.class.getSimpleName();
    private final Context mContext;
    private ActionsAdapterInterface mListener;

    /**
     * The item list goes to the base class through setmItemsList; items are cast to
     * RvInternalAction when bound, so it must hold only that type or nulls.
     */
    public ActionsAdapter(Context context, List<Object> objects,ActionsAdapterInterface listener) {
        mContext = context;
        mListener = listener;
        setmItemsList(objects);
        Logger.d(TAG, "ActionsAdapter: constructor");
    }

    @Override
    public void onBindRvItemHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d(TAG, "onBindRvItemHolder: ");
        ActionHolder actionHolder = (ActionHolder) holder;
        // Binding the last position tells the listener that the list end was reached; with a null
        // listener nothing is reported.
        if (mListener != null)
            if (position == getLastPosition()) {
                mListener.onFollowItemListEndReached();
            }

        RvInternalAction action = (RvInternalAction) getItem(position);
        if (action != null) {
            // getProfile() and getAction() are used without null checks, so a non-null action must
            // carry both.
            String thumbnailUrl = action.getProfile().getThumbnail();
            String avatarUrl = NetworkUtil.parseMediaUrl(TAG,thumbnailUrl);
            actionHolder.avatarNameView.setAvatarDimensions(actionHolder.width,actionHolder.height);
            actionHolder.avatarNameView.setAvatar(UIUtil.formatString(mContext, action.getProfile().getDisplayName(),  R.style.OrangeMediumTextStyle), avatarUrl);
            String detailString = String.format("%s%s", " - ", CardUtil.getTimeSpan(mContext, action.getAction().getCreated()));
            actionHolder.nameTimeView.setText(detailString);
            // The adapter is the avatar's listener, so a profile request comes back through
            // onProfileRequested with the member ID set on the next line.
            actionHolder.avatarNameView.setmListener(this);
            actionHolder.avatarNameView.setmMemberId(action.getProfile().getId());


        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_action_row, parent, false);
        return new ActionHolder(view);
    }


    @Override
    public void onProfileRequested(String memberId) {
        if(mListener != null){
            mListener.onActionItemClick(memberId);
        }
    }


    public interface ActionsAdapterInterface extends RvAdapterAbstractInterface {
        public void onActionItemClick(String memberId);
    }


    public static class ActionHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.action_avatar_name_view)
        AvatarNameView avatarNameView;
        @Bind(R.id.action_time_detail)
        CustomFontTextView nameTimeView;

        @BindDimen(R.dimen.avatar_size)
        int width;
        @BindDimen(R.dimen.avatar_size)
        int height;


        public ActionHolder(View itemView) {
            super(itemView);
            // Fills the @Bind and @BindDimen fields through the matching ActionHolder ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }
}
