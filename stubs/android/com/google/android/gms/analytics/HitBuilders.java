/*
 * Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics).
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders of the hits a {@link Tracker} sends.
 */
public class HitBuilders {

    /**
     * An event: category, action, label.
     */
    public static class EventBuilder {
        private final Map<String, String> mHit = new LinkedHashMap<>();

        public EventBuilder() {
            mHit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mHit);
        }
    }

    /**
     * A screen view, optionally with the campaign it came from.
     */
    public static class ScreenViewBuilder {
        private final Map<String, String> mHit = new LinkedHashMap<>();

        public ScreenViewBuilder() {
            mHit.put("type", "screenview");
        }

        /**
         * @param url an address or referrer holding the campaign's utm_ parameters
         */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            mHit.put("campaign", url);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mHit);
        }
    }
}
