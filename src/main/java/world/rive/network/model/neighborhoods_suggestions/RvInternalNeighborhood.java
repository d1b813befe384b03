/*
 * Adapts a Neighborhood plus a city name to ISuggestionDisplayData. The title is the
 * neighborhood's name, the subtitle is the stored city name, and the cover is its imurl value. The
 * city name is kept here, not read from the Neighborhood, so it stays whatever the constructor or
 * setmCityName supplied. Each getter dereferences mNeighborhood, so the neighborhood must not be
 * null.
 */
package world.rive.network.model.neighborhoods_suggestions;

import world.rive.ui.widgets.ISuggestionDisplayData;

public class RvInternalNeighborhood implements ISuggestionDisplayData {
    private String mCityName;
    private Neighborhood mNeighborhood;
    
    public RvInternalNeighborhood(String cityName, Neighborhood neighborhood) {
        mCityName = cityName;
        mNeighborhood = neighborhood;
    }
    
    public String getmCityName () {
        return mCityName;
    }
    
    public void setmCityName ( String cityName ) {
        mCityName = cityName;
    }
    
    public Neighborhood getmNeighborhood () {
        return mNeighborhood;
    }
    
    public void setmNeighborhood ( Neighborhood neighborhood ) {
        mNeighborhood = neighborhood;
    }
    
    @Override
    public String getCoverUrl () {
        return mNeighborhood.getImurl();
    }
    
    @Override
    public String getTitle () {
        return mNeighborhood.getName();
    }
    
    @Override
    public String getSubTitle () {
        return mCityName;
    }
}
