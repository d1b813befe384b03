/*
 * Turns the Country and City suggestion model into RvInternalCity entries and finds cities by bo
 * city name. It also gets a city's neighborhoods and checks the data for missing fields. Name
 * lookups compare case-insensitively and take the first match, or null when there is none.
 */
package world.rive.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import world.rive.network.model.neighborhoods_suggestions.City;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.model.neighborhoods_suggestions.RvInternalNeighborhood;

public class SuggestionUtil {
    /**
     * parseForCities falls back to cities listing this value when no city lists the phone's
     * locale.
     */
    private static final String DEFAULT_LOCALE = "xxx";

    /**
     * Null for null or empty countries. Otherwise it returns the cities listing phoneCountryLocale
     * or, if none do, those listing DEFAULT_LOCALE. Example: city A has ["fr", "xxx"] and B has
     * ["xxx"]; phone "fr" gives [A], phone "de" gives [A, B].
     */
    public static List<RvInternalCity> parseForCities(final String TAG,
                                                      List<Country> countries,
                                                      final String phoneCountryLocale) {
        Logger.v(TAG, "parseForCities() called with: TAG = [" + TAG + ", phoneCountryLocale = "
                + phoneCountryLocale + ",  countries = [" + countries + "]");
        List<RvInternalCity> countryCities = null;
        List<RvInternalCity> countryCitiesDefault = null;

        if (countries != null && !countries.isEmpty()) {
            countryCities = new ArrayList<>();
            countryCitiesDefault = new ArrayList<>();
            for (Country country : countries) {
                for (City city : country.getCities()) {
                    if (city.getDream_locale() != null) {
                        for (String dreamLocale : city.getDream_locale()) {
                            // equalsIgnoreCase(null) is false, so a null phone locale matches
                            // nothing and the default list is returned. A city listing the same
                            // locale twice is added twice.
                            if (dreamLocale.equalsIgnoreCase(phoneCountryLocale)) {
                                countryCities.add(new RvInternalCity(country.getCountry(), city));
                            }
                            // Not an else branch, so a city can land in both lists.
                            if (dreamLocale.equalsIgnoreCase(DEFAULT_LOCALE)) {
                                countryCitiesDefault.add(new RvInternalCity(country.getCountry(), city));
                            }
                        }
                    } else {
                        Logger.w(TAG, "parseForCities: dream locale is null");
                    }
                }
            }

            if (!countryCities.isEmpty()) {
                countryCitiesDefault.clear();

                countryCitiesDefault = countryCities;
            }
        }

        return countryCitiesDefault;
    }

    /**
     * Null for null or empty countries; otherwise every city, country by country, with no locale
     * filter.
     */
    public static List<RvInternalCity> getAllCities(final String TAG,
                                                    List<Country> countries) {
        Logger.d(TAG, "getAllCities: ");
        List<RvInternalCity> allCities = null;
        if (countries != null && !countries.isEmpty()) {
            allCities = new ArrayList<>();
            for (Country country : countries) {
                for (City city : country.getCities()) {
                    allCities.add(new RvInternalCity(country.getCountry(), city));
                }
            }
        }

        return allCities;
    }

    /**
     * cities must not be null, since the for-each would throw.
     */
    public static RvInternalCity getCityFromCities(String boCityName, List<RvInternalCity> cities) {
        RvInternalCity result = null;

        for (RvInternalCity city : cities) {
            if (city.getBoCityName().equalsIgnoreCase(boCityName)) {
                result = city;
                break;
            }
        }

        return result;
    }

    /**
     * Builds a fresh RvInternalCity for the first match rather than reusing one; countries must
     * not be null.
     */
    public static RvInternalCity getCityFromCountries(String boCityName, List<Country> countries) {
        RvInternalCity result = null;

        for (Country country : countries) {
            for (City city : country.getCities()) {
                if (city.getBo_city_name().equalsIgnoreCase(boCityName)) {
                    return new RvInternalCity(country.getCountry(), city);
                }
            }
        }

        return result;
    }

    /**
     * Null when cities is null or empty or no name matches; otherwise the first match's
     * getNeighborhoods result.
     */
    public static List<?> getCityNeighborhoods(String mBoCityName,
                                               List<RvInternalCity> cities) {
        List<RvInternalNeighborhood> result = null;
        if (cities != null && !cities.isEmpty()) {
            for (RvInternalCity city : cities) {
                if (city.getBoCityName().equalsIgnoreCase(mBoCityName)) {
                    result = city.getNeighborhoods();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns true at the first city lacking a bo city name, picture url or dream locale list,
     * null or empty alike. An empty suggestions list gives false, and a null one throws.
     */
    public static boolean isSuggestionsListIncomplete(List<Country> suggestions) {
        for (Country country : suggestions) {
            for (City city : country.getCities()) {
                if (city.getBo_city_name() == null || city.getBo_city_name().isEmpty()
                        || city.getCity_picurl() == null || city.getCity_picurl().isEmpty()
                        || city.getDream_locale() == null || city.getDream_locale().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }
}
