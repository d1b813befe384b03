/*
 * Pages through cities in a ViewPager, each page a vertical list of that city's neighborhood
 * suggestions. instantiateItem inflates a page, gives its RecyclerView a SuggestionsAdapter over
 * the city's neighborhoods with this class as the listener, and adds the page to the container.
 * The page view itself is returned as the page's key object. Clicks from any page come back
 * through onSuggestedItemClicked and are forwarded, by row position only, to a weakly held
 * listener.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.R;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.model.neighborhoods_suggestions.RvInternalNeighborhood;

public class SuggestionsWrapperAdapter extends PagerAdapter implements SuggestionsAdapter.ISuggestionAdapter {


    /**
     * Held weakly, so this adapter does not keep the listener alive; once the listener is
     * collected, clicks are dropped.
     */
    private final WeakReference<ISuggestionWrapperAdapter> mListener;
    private final Context mContext;
    private final List<RvInternalCity> mCities;
    private static final String TAG = SuggestionsWrapperAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;

    public SuggestionsWrapperAdapter(Context context, List<RvInternalCity> list, ISuggestionWrapperAdapter listener) {
        mContext = context;
        mListener = new WeakReference<ISuggestionWrapperAdapter>(listener);
        mCities = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.layout_recyler_view, container, false);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        RvInternalCity city = mCities.get(position);

        SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(mContext, city.getNeighborhoods(), this);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(suggestionsAdapter);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == (object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mCities.get(position).getTitle();
    }

    @Override
    public void onSuggestedItemClicked(int position) {
        ISuggestionWrapperAdapter listener = mListener.get();
        if(listener != null){
            // Only the row position is passed on, without the city's page index;
            // getCityNeighborhood needs both to find the item.
            listener.onSuggestionClicked(position);
        }
    }

    public RvInternalNeighborhood getCityNeighborhood(int cityPosition, int position) {
        // Looks up by page index, then by row index; for example, (1, 2) gives the third
        // neighborhood of the second city.
        return mCities.get(cityPosition).getNeighborhoods().get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView((RecyclerView) object);
    }

    public RvInternalCity getCity(int position) {
        return mCities.get(position);
    }

    public interface ISuggestionWrapperAdapter{
        public void onSuggestionClicked(int position);
    }
}
