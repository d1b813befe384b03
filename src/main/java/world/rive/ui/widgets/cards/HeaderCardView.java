package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * Header card view for a specific member.It shows the member's name, place and time plus its avatar.
 */

public class HeaderCardView extends GridLayout {

    /**
     * Separator appended after the time text in setHeaderBarTime.
     */
    public static final String CONCATENATION_TIME_PLACE = " - ";
    @Bind(R.id.header_username_tv)
    TextView mHeaderbarUsernameTV;
    @Bind(R.id.header_place_tv)
    TextView headerbar_place_tv;

    @Bind(R.id.header_time_tv)
    TextView headerbar_time_tv;
    /**
     * A custom avatar view by {@link AvatarView}
     */
    @Bind(R.id.avatar_id)
    AvatarView mAvatarView;
    /**
     * A final context passed by the constructor
     */
    private final Context mContext;
    private HeadCardListenerInterface mListener;

    /**
     * The memberId for the current member, passed to the listener when the username or the
     * avatar is clicked.
     */
    private String mMemberId = "";

    /**
     * Filled in by ButterKnife.bind from an integer resource. It holds 0 until binding runs.
     */
    @BindInt(R.integer.header_grid_column_number)
    int mColumnNUmber ;


    public HeaderCardView(Context context) {
        super(context);
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_card_header_card_view, this, true);
        ButterKnife.bind(this, layout);
        setColumnCount(mColumnNUmber);
    }



    /**
     * Picks the layout from the display mode read from the XML attributes, then binds.
     */
    public HeaderCardView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        mContext = context;

        int displayMode = UIUtil.getDisplayMode(context,attrs);
        // display mode 1 uses the light layout
        if ( displayMode == UIConstants.RIVE_DISPLAY_MODE_LIGHT ){
            layout = inflater.inflate(R.layout.layout_card_header_card_view_light, this,true);
        } else {
            layout = inflater.inflate(R.layout.layout_card_header_card_view,this,true);
        }


        // Must run before setColumnCount, because binding is what assigns mColumnNUmber.
        ButterKnife.bind(this, layout);

        // column count comes from the bound integer resource
        setColumnCount(mColumnNUmber);

    }

    /**
     * Sets the avatar, username, time and place. The time is set as given, without the separator
     * that setHeaderBarTime adds.
     */
    public void setHeaderBarCard(String username, String place, String time, String avatarUrl) {
        mAvatarView.setImageUrl(avatarUrl);
        mHeaderbarUsernameTV.setText(username);
        headerbar_time_tv.setText( time );
        headerbar_place_tv.setText(place);
        invalidate();
    }

    public void setmAvatarView(int avatarRec) {
        mAvatarView.setAvatarImage(avatarRec);
        invalidate();
    }

    public void setHeaderBarUserName(String userName) {
        mHeaderbarUsernameTV.setText(userName);
        invalidate();
    }

    public void setHeaderBarPlace(String place) {
        headerbar_place_tv.setText(place);
        invalidate();
    }

    /**
     * Example: "5 min" becomes "5 min - ".
     */
    public void setHeaderBarTime(String time) {
        String formatTime = time + CONCATENATION_TIME_PLACE;
        headerbar_time_tv.setText(formatTime);
        invalidate();
    }

    public void setListener(HeadCardListenerInterface listener) {
        mListener = listener;
    }

    /**
     * Pass the memberId to this class.
     * @param mMemberId memberid for the current member
     */
    public void setmMemberId(String mMemberId) {
        // Stored value is sent on username or avatar clicks. It stays "" until set.
        this.mMemberId = mMemberId;
    }

    /**
     * The username and avatar clicks both report the same member id, and only when a listener is
     * set.
     */
    @OnClick(R.id.header_username_tv)
    void onHeaderUsernameClick(View v){
        if(mListener != null){
            mListener.onProfileRequested(mMemberId);
        }
    }
    @OnClick(R.id.avatar_id)
    void onAvatarClick(View v){
        if(mListener != null){
            mListener.onProfileRequested(mMemberId);
        }
    }

    public interface HeadCardListenerInterface {
        /**
         * Callback when click username or avatar of this class.
         * @param memberId memberId of the current Account.
         */
        void onProfileRequested(String memberId);
    }


}
