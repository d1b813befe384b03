/*
 * Helpers that turn card data into display text and icons. Coordinates become a short place label
 * through the platform Geocoder, an address string becomes a LatLng, a message origin and link
 * pick a drawable id, and a seconds timestamp becomes a relative time phrase. Both
 * getCustomAddress overloads take the same path: the Context-only form builds a default-locale
 * Geocoder and delegates, and parseAddress picks the label. Geocoder failures never propagate;
 * they fall back to a coordinate string or to null.
 */
package world.rive.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import world.rive.R;
import world.rive.network.model.base.Position;

public class CardUtil {

    private static final String TAG = CardUtil.class.getSimpleName();

    @NonNull
    public static String getCustomAddress(Context context, Position position, @NonNull Geocoder geocoder) {
        // This is the fallback label when geocoding finds nothing or fails. Each coordinate is
        // formatted by %f with six decimals, so 25.033, 121.565 becomes "25.033000, 121.565000".
        String place = String.format("%f, %f", position.getLat(), position.getLng());

        try {
            // The call asks for at most one match, and it can block on a network lookup while it
            // runs.
            List<Address> addressList = geocoder.getFromLocation(position.getLat(), position.getLng(), 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);
                place = parseAddress(address);
            }
        } catch (IOException e) {
            // An IOException, such as when the network is unavailable, leaves the coordinate
            // string as the result.
            e.printStackTrace();
        }
        return place;
    }

    /**
     * Forward geocoding that returns the first match's coordinates. It returns null when the
     * address is null or empty, when no match is found, when the first entry is null, or when the
     * lookup throws IOException.
     */
    public static LatLng getAddressLatLng(Context context, String address) {
        Logger.v(TAG, "getAddressLatLng() called with: context = [" + context + "], address = [" + address + "]");
        if (address != null && !address.isEmpty()) {

            // A new default-locale Geocoder is built on each call; unlike getCustomAddress, no
            // instance can be passed in.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addressList = geocoder.getFromLocationName(address, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address fromAddress = addressList.get(0);
                    if (fromAddress != null) {
                        return new LatLng(fromAddress.getLatitude(), fromAddress.getLongitude());
                    }
                } else {
                    Logger.d(TAG, "getAddressLatLng: geocoder.getFromLocationName failed ");
                }
            } catch (IOException e) {
                Logger.e(TAG, "getAddressLatLng: ", e);
            }
        } else {
            Logger.d(TAG, "getAddressLatLng: address is not valid");
        }
        return null;
    }

    /**
     * Builds "thoroughfare, area", where area is the first non-empty value of sub-locality,
     * locality, country name and then formatted coordinates. For example, thoroughfare "Main St"
     * with no sub-locality and locality "Springfield" gives "Main St, Springfield"; with no
     * thoroughfare the result is just "Springfield".
     */
    public static String parseAddress(Address address) {
        String country = address.getSubLocality();
        if (country == null || country.isEmpty()) {
            country = address.getLocality();
            if (country == null || country.isEmpty()) {
                country = address.getCountryName();
                if (country == null || country.isEmpty()) {
                    country = String.format("%f, %f", address.getLatitude(), address.getLongitude());
                }
            }
        }
        String thoroughfare = address.getThoroughfare();
        String text = country;
        if (thoroughfare != null && !thoroughfare.isEmpty()) {
            text = String.format("%s, %s", thoroughfare, country);
        }
        return text;
    }

    /**
     * Creates a default-locale Geocoder and delegates, so both overloads give the same label for
     * the same position.
     */
    @NonNull
    public static String getCustomAddress(Context context, Position position) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        return getCustomAddress(context, position, geocoder);

    }

    /**
     * @param origin:      where the tribute is from
     * @param url:         href for the origin
     * @return: resource id for the message icon
     */
    public static int getMessageIconRes(String origin, String url) {
        // message category
        switch (origin) {
            // Switching on a null origin throws NullPointerException. Direct origins map to orange
            // logos, while link-based places get pink ones.
            case "member": {
                return R.drawable.logo_rive_orange;
            }
            case "ig": {
                return R.drawable.logo_ig_orange;
            }
            case "fb": {
                return R.drawable.logo_fb_orange;
            }
            case "tw": {
                return R.drawable.logo_tw_orange;
            }
            case "place": {
                if (url != null && !url.isEmpty()) {
                    Uri page = Uri.parse(url);
                    String host = page.getHost();
                    if (host != null && !host.isEmpty()) {
                        switch (host) {
                            case "www.instagram.com": {
                                return R.drawable.logo_ig_pink;
                            }
                            case "www.facebook.com": {
                                return R.drawable.logo_fb_pink;
                            }
                            case "www.twitter.com": {
                                return R.drawable.logo_tw_pink;
                            }
                            default: {
                                return -1;
                            }
                        }
                    }
                }
            }
            // A missing url or host falls out of the place branch into this default, so every
            // unmatched case returns -1. Callers must check for -1 before using the result as a
            // resource id.
            default: {
                return -1;
            }
        }
    }

    /**
     * Formats a timestamp in seconds relative to now; a time five minutes in the past reads "5
     * minutes ago" in the device language.
     */
    public static String getTimeSpan(Context context, long timestampInSec) {

        // get current time
        long now = System.currentTimeMillis();

        // RV timestamp is in seconds, and SDK uses milliseconds
        long targetTime = RvDateUtil.getRealTimestampSec(timestampInSec) * 1000L;

        // With a one-second resolution and no flags, gaps under a minute read in seconds, and
        // future times read as "in …" phrases.
        CharSequence charSequence = DateUtils.getRelativeTimeSpanString(targetTime, now, DateUtils.SECOND_IN_MILLIS, 0);
        Logger.d(TAG, "Time: " + charSequence);
        return charSequence.toString();
    }
}
