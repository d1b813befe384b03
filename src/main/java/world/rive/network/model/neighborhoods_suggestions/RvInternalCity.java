/*
 * Adapts a City plus a country name to ISuggestionDisplayData. The title is the city name, the
 * subtitle is the country name, and the cover is the small picture URL. getNeighborhoods wraps
 * each of the city's neighborhoods in a new RvInternalNeighborhood tagged with the city name.
 * Unlike Country.getAllNeighborhoods, it leaves the Neighborhood objects unchanged.
 */
package world.rive.network.model.neighborhoods_suggestions;

import java.util.ArrayList;
import java.util.List;

import world.rive.ui.widgets.ISuggestionDisplayData;
import world.rive.utils.Logger;

public class RvInternalCity implements ISuggestionDisplayData {
    private final static String TAG = RvInternalCity.class.getSimpleName();
    
    private String mCountryName;
    private City mCity;
    
    public RvInternalCity ( String countryName, City city ) {
        mCountryName = countryName;
        mCity = city;
    }
    
    public String getmCountryName () {
        return mCountryName;
    }
    
    public void setmCountryName ( String countryName ) {
        mCountryName = countryName;
    }
    
    public City getmCity () {
        return mCity;
    }
    
    public void setmCity ( City city ) {
        mCity = city;
    }
    
    /**
     * Like every delegate here, this dereferences mCity, so the city must not be null.
     */
    public String getBoCityName(){
        return mCity.getBo_city_name();
    }
    
    /**
     * Builds a fresh list on each call. The wrappers share the underlying Neighborhood instances
     * rather than copying them.
     */
    public List <RvInternalNeighborhood> getNeighborhoods(){
        Logger.d(TAG, "getNeighborhoods: " );
        List <RvInternalNeighborhood> neighborhoods = new ArrayList <>();
        for (Neighborhood neighborhood : mCity.getNeighborhoods()) {
            neighborhoods.add(new RvInternalNeighborhood(mCity.getCity_name(), neighborhood));
        }
        return neighborhoods;
    }
    
    @Override
    public String getCoverUrl () {
        return mCity.getCity_picurl_small();
    }
    
    @Override
    public String getTitle () {
        return mCity.getCity_name();
    }
    
    @Override
    public String getSubTitle () {
        return mCountryName;
    }
}
