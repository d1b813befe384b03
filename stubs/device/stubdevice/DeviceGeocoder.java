/*
 * Answers only from a fixed table of places plus those the user named, unlike Android's Geocoder,
 * which asks the platform's geocoding backend.
 */
package stubdevice;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder (a Robolectric shadow of {@link Geocoder}, for every Geocoder the app
 * makes): it knows the places the Places stand-in offers, with their positions, and the places the
 * user names with `location LAT LNG NAME`. A position gets the nearest known place (within 50 km);
 * a name gets the places it names.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static final double REACH_KM = 50;

    /** name, latitude, longitude, sub-locality, locality, country name, country code */
    private static final Object[][] KNOWN = {
            {"Le Marais", 48.8590, 2.3620, "Le Marais", "Paris", "France", "FR"},
            {"Montmartre", 48.8867, 2.3431, "Montmartre", "Paris", "France", "FR"},
            {"Saint-Germain-des-Prés", 48.8539, 2.3338, "Saint-Germain-des-Prés", "Paris", "France", "FR"},
            {"10 Rue de Rivoli", 48.8553, 2.3590, "Le Marais", "Paris", "France", "FR"},
            {"Place des Vosges", 48.8556, 2.3655, "Le Marais", "Paris", "France", "FR"},
            {"75004 Paris", 48.8546, 2.3577, null, "Paris", "France", "FR"},
            {"Paris", 48.8566, 2.3522, null, "Paris", "France", "FR"},
            {"Paris Charles de Gaulle Airport", 49.0097, 2.5479, null, "Roissy-en-France", "France", "FR"},
            {"Lyon", 45.7640, 4.8357, null, "Lyon", "France", "FR"},
            {"France", 46.2276, 2.2137, null, null, "France", "FR"},
            {"SoHo", 40.7233, -74.0030, "SoHo", "New York", "United States", "US"},
            {"Williamsburg", 40.7081, -73.9571, "Williamsburg", "Brooklyn", "United States", "US"},
            {"Harlem", 40.8116, -73.9465, "Harlem", "New York", "United States", "US"},
            {"500 Broadway", 40.7229, -73.9985, "SoHo", "New York", "United States", "US"},
            {"New York", 40.7128, -74.0060, null, "New York", "United States", "US"},
            {"John F. Kennedy International Airport", 40.6413, -73.7781, null, "Queens", "United States", "US"},
            {"United States", 39.8283, -98.5795, null, null, "United States", "US"},
            {"London", 51.5074, -0.1278, null, "London", "United Kingdom", "GB"},
            {"United Kingdom", 55.3781, -3.4360, null, null, "United Kingdom", "GB"},
    };

    private static final List<Address> sNamed = new ArrayList<>();

    /** The user named this position, e.g. `location 48.86 2.36 Le Marais`: its locality is name. */
    public static synchronized void addPlace(double latitude, double longitude, String name) {
        sNamed.add(0, address(name, latitude, longitude, null, name, null, null));
    }

    /** Forgets the places the user named. */
    @Resetter
    public static synchronized void reset() {
        sNamed.clear();
    }

    private static Address address(String name, double lat, double lng, String sub, String locality,
                                   String country, String countryCode) {
        Address a = new Address(Locale.getDefault());
        a.setFeatureName(name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setSubLocality(sub);
        a.setLocality(locality);
        a.setCountryName(country);
        a.setCountryCode(countryCode);
        StringBuilder line = new StringBuilder(name);
        for (String part : new String[]{locality, country}) {
            if (part != null && line.indexOf(part) < 0) {
                line.append(", ").append(part);
            }
        }
        a.setAddressLine(0, line.toString());
        return a;
    }

    private static synchronized List<Address> all() {
        List<Address> all = new ArrayList<>(sNamed);
        for (Object[] k : KNOWN) {
            all.add(address((String) k[0], (Double) k[1], (Double) k[2], (String) k[3], (String) k[4],
                    (String) k[5], (String) k[6]));
        }
        return all;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true in this stub, whereas Android's isPresent reports whether the platform has a
        // geocoder implementation, which can be false.
        return true;
    }

    /** The known places nearest the position, within reach, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // No range check on latitude or longitude and no IOException here, unlike Android, which
        // throws IllegalArgumentException outside -90..90 or -180..180 and IOException when the
        // network is unavailable.
        List<Address> near = new ArrayList<>();
        for (Address a : all()) {
            if (a.getLocality() != null && km(latitude, longitude, a.getLatitude(), a.getLongitude()) <= REACH_KM) {
                near.add(a);
            }
        }
        near.sort(Comparator.comparingDouble(a -> km(latitude, longitude, a.getLatitude(), a.getLongitude())));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    /**
     * The known places the text names: those whose name it starts with (the longest name first,
     * so "Le Marais, Paris, France" is Le Marais), then those whose address holds it.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // A null name fails here with a NullPointerException, where Android throws
        // IllegalArgumentException.
        String query = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> named = new ArrayList<>();
        List<Address> holding = new ArrayList<>();
        for (Address a : all()) {
            if (query.startsWith(a.getFeatureName().toLowerCase(Locale.ROOT))) {
                named.add(a);
            } else if (!query.isEmpty() && a.getAddressLine(0).toLowerCase(Locale.ROOT).contains(query)) {
                holding.add(a);
            }
        }
        named.sort(Comparator.comparingInt((Address a) -> a.getFeatureName().length()).reversed());
        named.addAll(holding);
        return named.subList(0, Math.min(maxResults, named.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                                double lowerLeftLongitude, double upperRightLatitude,
                                                double upperRightLongitude) {
        // The bounds are not range-checked, unlike Android, which throws IllegalArgumentException
        // for a latitude outside -90..90 or a longitude outside -180..180.
        List<Address> inside = new ArrayList<>();
        for (Address a : getFromLocationName(locationName, Integer.MAX_VALUE)) {
            if (a.getLatitude() >= lowerLeftLatitude && a.getLatitude() <= upperRightLatitude
                    && a.getLongitude() >= lowerLeftLongitude && a.getLongitude() <= upperRightLongitude) {
                inside.add(a);
            }
        }
        return inside.subList(0, Math.min(maxResults, inside.size()));
    }
}
