/*
 * Shows saved maps keyed by name in a RecyclerView, one row per entry, ordered by a
 * LinkedHashMap's insertion order. A row's position is its key's index once the key set is turned
 * into an array. updateData reconciles the held map with a new one: it sends per-item removal and
 * insertion notices where it can and a full refresh otherwise. Each DataViewHolder shows a name
 * and a cover image. It forwards show, share, delete and set-as-home actions, with the name and
 * map data it last displayed, to a listener it holds weakly.
 */
package world.rive.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.model.base.RvInternalFavorite;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.RvFontUtil;

public class MstoresDataMapAdapter extends RecyclerView.Adapter {

    private static final String TAG = MstoresDataMapAdapter.class.getSimpleName();

    /**
     * A copy of the caller's map. Its iteration order defines the row positions.
     */
    private LinkedHashMap<String, RvInternalFavorite> mData;
    private final DataViewHolder.DataViewListener mListener;
    /**
     * The application context is used, not the activity. It is handed to each holder and to image
     * loading.
     */
    public Context mContext;

    public MstoresDataMapAdapter(Activity activity, Map<String, RvInternalFavorite> data, @NonNull DataViewHolder.DataViewListener listener) {
        super();
        mData = new LinkedHashMap<>(data);
        mListener = listener;
        ButterKnife.bind(this, activity);
        mContext = activity.getApplicationContext();
    }

    /**
     * Updates hash data based on input parameter.
     * @param newDataList currentMapData to update
     */
    public void updateData(Map<String, RvInternalFavorite> newDataList) {
        Logger.v(TAG, "updateData() called with: newDataList = [" + newDataList + "]");

        // A null map only logs and leaves the rows unchanged.
        if(newDataList != null) {
            // An empty new map removes every row with one range notice, for example positions 0 to
            // 4 when five maps were held.
            if(newDataList.size() == 0){
                if (mData != null){
                    int listSize = mData.size();
                    if (listSize > 0) {
                        mData.clear();
                        notifyItemRangeRemoved(0, listSize);
                    }
                } else {
                    mData = new LinkedHashMap<>(newDataList);
                }

            }else{
                int newItemsCount = 0;

                // A key-set view of the new map, used to test whether each held key survives.
                Set<String> newKeyList = newDataList.keySet();

                if (mData != null) {

                    Logger.d(TAG, "updateData: remove deleted newDataList");
                    // The keys are copied to an array so that removing from mData inside the loop
                    // does not disturb the iteration, and i stays the key's position before any
                    // removal.
                    Object[] list = mData.keySet().toArray();
                    int deleted = 0;
                    for (int i = 0; i < list.length; i++) {
                        String key = list[i].toString();
                        if (!newKeyList.contains(key)) {
                            Logger.i(TAG, "updateData: " + list[i] + " not in newDataList list anymore");
                            mData.remove(key);
                            // Each earlier removal shifts later rows up by one. With keys A, B, C,
                            // D where B and D are gone, B is notified at 1 and D at 3 minus 1,
                            // which is 2.
                            notifyItemRemoved(i - deleted);
                            deleted++;
                        }
                    }

                    // Entries that remain keep their order and their old values. Only keys not yet
                    // held are added.
                    if(mData.size() > 0){
                        Logger.d(TAG, "updateData: insert new newDataList");
                        // A live view of mData's keys, so keys put during this loop count as held
                        // too.
                        Set<String> forCheck = mData.keySet();
                        for (String newKey : newDataList.keySet()) {

                            if (!forCheck.contains(newKey)) {
                                mData.put(newKey, newDataList.get(newKey));
                                Logger.d(TAG, "updateData: add " + newKey );
                                // LinkedHashMap places a new key last, so each insertion is
                                // notified at the current final position.
                                notifyItemInserted(mData.size() - 1);
                                newItemsCount++;
                            }
                        }
                    }else{
                        // Every held key was removed, so the map is replaced with a copy of the
                        // new one and all rows are refreshed at once.
                        Logger.d(TAG, "updateData: newDataList has been cleared by previous step");
                        mData = new LinkedHashMap<>(newDataList);
                        newItemsCount = newDataList.size();
                        notifyDataSetChanged();
                    }

                } else {
                    Logger.d(TAG, "updateData: mData is null");
                    mData = new LinkedHashMap<>(newDataList);
                    newItemsCount = newDataList.size();
                    notifyDataSetChanged();
                }

                Logger.d(TAG, "updateData: inserted count " + newItemsCount);
            }

        }else{
            Logger.i(TAG, "updateData: newDataList is null or empty " + newDataList);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_favorite_list_row, parent, false);
        return new DataViewHolder(mContext, view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DataViewHolder) {
            // The position is first turned into a key, and the entry is then read by that key.
            String datakey = getKeyAtPosition(position);
            RvInternalFavorite d = mData.get(datakey);

            Logger.v(TAG, "onBindViewHolder: " + datakey);

            DataViewHolder fvh = (DataViewHolder) holder;
            // Passes the key as the displayed name together with the entry's map data and cover
            // URL.
            fvh.fill(mContext, datakey, d.getMstoresDataMap(), d.getCover());
        }
    }

    /**
     * Rebuilds an array of all keys on every call, so each lookup costs time in proportion to the
     * map size. The position must be below getItemCount.
     */
    private String getKeyAtPosition(int position) {
        Object[] list = mData.keySet().toArray();
        return list[position].toString();
    }


    @Override
    public int getItemCount() {
        Logger.v(TAG, "getItemCount: " + mData.size());

        return mData.size();
    }

    /**
     * Keeps the name and map data from the latest fill, so menu and click handlers report the row
     * it currently shows.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder implements Toolbar.OnMenuItemClickListener {


        @Bind(R.id.favorite_row_name)
        TextView mFavoriteNameView;
        @Bind(R.id.favorite_row_toolbar)
        Toolbar mToolbar;
        @Bind(R.id.favorite_row_background)
        ImageView mRowBackground;

        /**
         * Once the listener has been collected, every action is silently dropped and no tracking
         * event is sent.
         */
        private final WeakReference<DataViewListener> mListener;

        private String mName;
        private MstoresDataMap mCurrentData;


        public DataViewHolder(Context context, @NonNull View itemView, @NonNull DataViewListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The share view is marked as an icon container using the application's icon typeface,
            // so its text is drawn as an icon.
            RvFontUtil.markAsIconContainer(itemView.findViewById(R.id.favorite_row_share), RiveApplication.mFontAwesomeTypeFace);
            mFavoriteNameView.setTypeface(RiveApplication.mBrandonMed);


            mListener = new WeakReference<>(listener);
            // The menu supplies the set-home and delete items. This holder receives their clicks
            // through onMenuItemClick.
            mToolbar.inflateMenu(R.menu.menu_favorite_row);
            mToolbar.setOverflowIcon(ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp));
            mToolbar.setOnMenuItemClickListener(this);
        }

        /**
         * Must run before any action handler, since the handlers report mName and mCurrentData,
         * which stay null until the first fill.
         */
        public void fill(Context context, @NonNull String name, @NonNull MstoresDataMap data, String imageUrl) {
            mCurrentData = data;
            mName = name;
            mFavoriteNameView.setText(name);

            MediaUtil.loadCoverImage(context, imageUrl, R.drawable.default_neighborhood, R.color.background_opaque_black, mRowBackground);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the click as handled. Any other item returns false, leaving it
            // to the toolbar's default handling.
            switch (item.getItemId()) {
                case R.id.item_set_home:
                    onSetAsDefaultClick();
                    return true;
                case R.id.item_delete:
                    onDeleteClick();
                    return true;
                default:
                    return false;
            }
        }

        public void onSetAsDefaultClick() {
            Logger.d(TAG, "onSetAsDefaultClick: ");
            DataViewListener datalistener = mListener.get();
            if (datalistener != null) {
                datalistener.onDefaultMapChanged(mName, mCurrentData);
                // The tracking event is sent only after the listener has been notified, and only
                // when a listener is still reachable.
                BaseActivity.mRVTracker.track("Map", "SaveMap", "set_as_home");
            }
        }

        /**
         * Reached through the debounced listener that the binder attaches to the container.
         */
        @OnClick(R.id.container)
        public void onShowMapClick(View v) {
            DataViewListener datalistener = mListener.get();
            if (datalistener != null) {
                datalistener.onShowMapRequest(mName, mCurrentData);
                BaseActivity.mRVTracker.track("Map", "SaveMap", "load_favmap");
            }
        }

        private void onDeleteClick() {
            DataViewListener datalistener = mListener.get();
            if (datalistener != null) {
                datalistener.onDeleteMapRequest(mName, mCurrentData);
                BaseActivity.mRVTracker.track("Map", "SaveMap", "del_map");
            }
        }

        /**
         * Unlike the other actions, sharing sends no tracking event.
         */
        @OnClick(R.id.favorite_row_share)
        public void onShareClick(View view) {
            DataViewListener datalistener = mListener.get();
            if (datalistener != null) {
                datalistener.onShareMapRequest(mName, mCurrentData);
            }
        }

        /**
         * Each callback receives the row's map key as the name, together with its MstoresDataMap.
         */
        public interface DataViewListener {
            void onShowMapRequest(String name, MstoresDataMap data);

            void onDeleteMapRequest(String name, MstoresDataMap data);

            void onShareMapRequest(String name, MstoresDataMap data);

            void onDefaultMapChanged(String name, MstoresDataMap data);
        }
    }
}
