/*
 * Stand-in for Google Play services' AutocompleteFilter (com.google.android.gms.location.places).
 */
package com.google.android.gms.location.places;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The place types an autocomplete query may answer with.
 */
public class AutocompleteFilter {

    private final Set<Integer> mPlaceTypes;

    private AutocompleteFilter(Set<Integer> placeTypes) {
        mPlaceTypes = placeTypes;
    }

    /**
     * @param placeTypes the place types kept, e.g. 1005 country, 1009 locality, 1007 geocode
     */
    public static AutocompleteFilter create(Collection<Integer> placeTypes) {
        return new AutocompleteFilter(new HashSet<>(placeTypes));
    }

    boolean accepts(int placeType) {
        return mPlaceTypes.contains(placeType);
    }
}
