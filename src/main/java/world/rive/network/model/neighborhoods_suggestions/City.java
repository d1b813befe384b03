/*
 * Model for a city: its name fields, two picture URLs, its neighborhoods and dream_locale strings.
 * The arrays are stored as arrays and returned as lists.
 */
package world.rive.network.model.neighborhoods_suggestions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class City{
	private String bo_city_name;
	private String city_name;
	private Neighborhood[] neighborhoods;
	private String city_picurl;
	private String city_picurl_small;
	private String[] dream_locale;
	
	public String getBo_city_name () {
		return bo_city_name;
	}
	
	public void setBo_city_name ( String bo_city_name ) {
		this.bo_city_name = bo_city_name;
	}

	public String getCity_name () {
		return city_name;
	}

	public void setCity_name ( String city_name ) {
		this.city_name = city_name;
	}

	/**
	 * Arrays.asList returns a fixed-size view backed by the array, so add or remove throws and set
	 * writes through. There is no null guard here, so neighborhoods must be set before this is
	 * called.
	 */
	public List <Neighborhood> getNeighborhoods () {
		return Arrays.asList(neighborhoods);
	}
	
	public void setNeighborhoods ( Neighborhood[] neighborhoods ) {
		this.neighborhoods = neighborhoods;
	}

    public String getCity_picurl () {
        return city_picurl;
    }

    public String getCity_picurl_small () {
        return city_picurl_small;
    }

	public void setCity_picurl(String city_picurl) {
		this.city_picurl = city_picurl;
	}

	public List <String> getDream_locale () {
	    // A null array yields a new, empty, mutable ArrayList. A set array yields a fixed-size
	    // view backed by it. Callers therefore get different mutability in the two cases.
	    return dream_locale == null ? new ArrayList <>() : Arrays.asList(dream_locale);
    }
	
	public void setDream_locale ( String[] dream_locale ) {
		this.dream_locale = dream_locale;
	}
	
	@Override
	public String toString () {
		return "City{" +
				       "bo_city_name='" + bo_city_name + '\'' +
				       ", city_picurl='" + city_picurl + '\'' +
				       ", city_picurl_small='" + city_picurl_small + '\'' +
				       ", dream_locale=" + Arrays.toString(dream_locale) +
				       ", city_name='" + city_name + '\'' +
				       ", neighborhoods=" + Arrays.toString(neighborhoods) +
				       '}';
	}
}
