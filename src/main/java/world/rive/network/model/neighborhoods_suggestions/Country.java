/*
 * Model for a country name and its cities. getAllNeighborhoods flattens every city's neighborhoods
 * into one new list and stamps each neighborhood with its city's name along the way.
 */
package world.rive.network.model.neighborhoods_suggestions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import world.rive.utils.Logger;

public class Country {
    
    private final static String TAG = Country.class.getSimpleName();
    
    private String country;
    private City [] cities;
    
    public String getCountry () {
        return country;
    }
    
    public void setCountry ( String country ) {
        this.country = country;
    }
    
    public List <City> getCities () {
        return Arrays.asList(cities);
    }
    
    public void setCities ( City[] cities ) {
        this.cities = cities;
    }
    
    /**
     * Expects cities to be set. The method changes the shared Neighborhood objects themselves:
     * setCityName runs on the instances held in each City, so the name stays after this returns.
     * For example, city A with two neighborhoods and city B with one give a three-element list,
     * ordered A, A, B.
     */
    public List <Neighborhood> getAllNeighborhoods(){
        Logger.d(TAG, "getAllNeighborhoods: " );
        List <Neighborhood> neighborhoods = new ArrayList <>();
        for (City city : cities) {
            for (Neighborhood neighborhood : city.getNeighborhoods()) {
                neighborhood.setCityName(city.getCity_name());
                neighborhoods.add(neighborhood);
            }
        }
        return neighborhoods;
    }
    
    @Override
    public String toString () {
        return "Country{" +
                       "country='" + country + '\'' +
                       ", cities=" + Arrays.toString(cities) +
                       '}';
    }
}
