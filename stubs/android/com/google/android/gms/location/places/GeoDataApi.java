/*
 * Stand-in for Google Play services' GeoDataApi (com.google.android.gms.location.places):
 * autocomplete over a small list of places that ships with the stand-in, filtered by the typed text.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Place predictions for typed text.
 */
public class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    /** Place id, place type, full text. */
    private static final Object[][] PLACES = {
            {"place_france", 1005, "France"},
            {"place_united_states", 1005, "United States"},
            {"place_united_kingdom", 1005, "United Kingdom"},
            {"place_paris", 1009, "Paris, France"},
            {"place_lyon", 1009, "Lyon, France"},
            {"place_new_york", 1009, "New York, NY, United States"},
            {"place_london", 1009, "London, United Kingdom"},
            {"place_le_marais", 1007, "Le Marais, Paris, France"},
            {"place_montmartre", 1007, "Montmartre, Paris, France"},
            {"place_saint_germain", 1007, "Saint-Germain-des-Prés, Paris, France"},
            {"place_soho", 1007, "SoHo, New York, NY, United States"},
            {"place_williamsburg", 1007, "Williamsburg, Brooklyn, NY, United States"},
            {"place_harlem", 1007, "Harlem, New York, NY, United States"},
            {"place_rue_de_rivoli", 1021, "10 Rue de Rivoli, 75004 Paris, France"},
            {"place_place_des_vosges", 1021, "Place des Vosges, 75004 Paris, France"},
            {"place_broadway", 1021, "500 Broadway, New York, NY 10012, United States"},
            {"place_75004", 1015, "75004 Paris, France"},
            {"place_cdg", 2, "Paris Charles de Gaulle Airport, Roissy-en-France, France"},
            {"place_jfk", 2, "John F. Kennedy International Airport, Queens, NY, United States"},
    };

    /**
     * The places whose full text holds the query, ignoring case, of a type the filter keeps; at
     * most five, in the list's order.
     *
     * @param bounds places inside these bounds would come first; the stand-in's list is too small to care
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                   LatLngBounds bounds, AutocompleteFilter filter) {
        String typed = query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Object[] place : PLACES) {
            String fullText = (String) place[2];
            if (!typed.isEmpty() && fullText.toLowerCase(Locale.ROOT).contains(typed)
                    && (filter == null || filter.accepts((Integer) place[1]))
                    && predictions.size() < MAX_PREDICTIONS) {
                predictions.add(new AutocompletePrediction((String) place[0], fullText));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0, null, null), predictions));
    }
}
