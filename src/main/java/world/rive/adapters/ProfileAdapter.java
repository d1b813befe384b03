/*
 * Shows a list of profiles in a RecyclerView, one icon-and-text row each. onCreateViewHolder
 * inflates the row and hands it the click listener. onBindViewHolder passes the shared context and
 * the profile at that position to the holder's fill, which builds the label and loads the avatar.
 * The holder remembers the profile it last filled, so a tap reports that profile to the listener.
 * The list is held by reference, so clear empties the caller's list as well.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.network.model.base.Profile;
import world.rive.utils.MediaUtil;
import world.rive.utils.UIUtil;

/**
 * Profiles Adapter for Followed People etc... anything with Profile
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ProfileAdapter.class.getSimpleName();
    private final List<Profile> mProfileList;
    private final ProfileAdapterOnClickListener mListener;
    private final Context mContext;


    /**
     * Returns null when the list is null or the position is at or beyond its size; for example,
     * size 3 and position 3 gives null.
     */
    public Profile getItem(int position) {
        if (mProfileList != null && mProfileList.size() > position) {
            return mProfileList.get(position);
        } else {
            return null;
        }
    }

    public ProfileAdapter(Context context, List<Profile> profileList, ProfileAdapterOnClickListener listener) {
        mProfileList = profileList;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_text_row, parent, false);
        return new ProfileViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ProfileViewHolder rows get filled; onCreateViewHolder makes no other holder type,
        // so every row created here passes this check.
        if (holder instanceof ProfileViewHolder) {
            ((ProfileViewHolder) holder).fill(mContext, mProfileList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mProfileList != null ? mProfileList.size() : 0;
    }

    public void clear() {
        if (mProfileList != null) {
            mProfileList.clear();
        }
        // Notifies even when the list is null, so the view redraws against the count, which is
        // then zero.
        notifyDataSetChanged();
    }

    /**
     * interface class to interact with RV
     */
    public interface ProfileAdapterOnClickListener {
        void onProfileClick(Profile profile);
    }

    /**
     * ViewHolder class
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(android.R.id.icon)
        public ImageView mIconView;

        @Bind(android.R.id.text1)
        public TextView mTextView;

        private final ProfileAdapterOnClickListener mListener;
        /**
         * Set on every fill, so a recycled holder reports the profile it currently shows. It stays
         * null until the first fill.
         */
        private Profile mProfile;


        public ProfileViewHolder(View v, ProfileAdapterOnClickListener listener) {
            super(v);
            mListener = listener;
            ButterKnife.bind(this, v);
            // The whole row is the click target.
            v.setOnClickListener(this);
        }

        public void fill(Context context, Profile profile) {
            mProfile = profile;

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String screen_name = profile.getScreen_name();
            // A null or empty screen name is skipped along with its trailing space. For example,
            // screen name Ann and name ann gives "Ann (@ann)", while an empty screen name gives
            // "(@ann)".
            if (screen_name != null && !screen_name.isEmpty()) {
                ssb.append(screen_name);
                ssb.append(" ");
            }
            // The name is wrapped as "(@name)" and styled with the accent text appearance through
            // UIUtil.formatString, then appended after the screen name.
            ssb.append(UIUtil.formatString(context, "(@" + profile.getName() + ")", R.style.accent_text_appearance));
            mTextView.setText(ssb);

            // The thumbnail URL comes from the profile this holder just stored, and MediaUtil
            // loads it into the icon view.
            final String displayThumbnailUrl = mProfile.getDisplayThumbnail(TAG);
            MediaUtil.loadAvatar(context, displayThumbnailUrl, mIconView);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (mListener != null) {
                mListener.onProfileClick(mProfile);
            }
        }
    }


}
