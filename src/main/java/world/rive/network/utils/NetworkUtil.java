/*
 * Static helpers for network-facing work: random alphanumeric strings, SHA-256 hex digests, media
 * URLs taken either as plain URLs or from JSON, hashtags pulled from text, an in-app map link
 * built from map data, image URL clean-up, and a connectivity check. The methods share no state.
 * The private JSON parser feeds parseMediaUrl, and the hex encoder feeds the digest method.
 */
package world.rive.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.RvMediaAlt;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.utils.Logger;

public class NetworkUtil {
    private final static String TAG = NetworkUtil.class.getSimpleName();

    @NonNull
    public static String generateRandomCharacters(int size) {
        // The alphabet has 62 characters, and each position is drawn uniformly by nextInt. A size
        // of zero or less skips the loop and returns an empty string.
        final char[] characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

        StringBuilder hash = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < size; i++) {
            char randomChar = characters[rand.nextInt(characters.length)];
            hash.append(randomChar);
        }

        return hash.toString();
    }

    public static String encryptStringToSHA256(@NonNull String str) {
        MessageDigest mDigest;
        byte[] result = new byte[0];

        try {
            mDigest = MessageDigest.getInstance("SHA-256");
            result = str.getBytes("UTF-16");
            // The digest covers the UTF-8 bytes of str and always yields 32 bytes, which become 64
            // hex characters.
            result = mDigest.digest(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        return bin2hex(result).toLowerCase();
    }

    private static String bin2hex(byte[] data) {
        // Signum 1 makes BigInteger read the bytes as unsigned. The zero-padded width of two
        // characters per byte keeps leading zero bytes, so {0x00, 0x0f} gives "000f" rather than
        // "f".
        return String.format("%0" + (data.length * 2) + "x", new BigInteger(1, data));
    }

    /**
     * Malformed JSON is logged under the caller's tag, and the method then returns null.
     */
    private static RvMediaAlt parseRVMediaAlt(String caller, String strThumbnail) {
        RvMediaAlt thumbnailObj = null;

        Gson gson = new Gson();
        try {
            thumbnailObj = gson.fromJson(strThumbnail, RvMediaAlt.class);
        } catch (JsonSyntaxException e) {
            Logger.e(caller, "parseRVMediaAlt: ", e);
        }

        return thumbnailObj;
    }

    @Nullable
    public static String parseMediaUrl(String caller, String strMedia) {
        String url = null;

        // A valid URL is used as it is. Any other string is parsed as an RvMediaAlt JSON object
        // and its URL is taken. The result is null when the parse fails.
        if (URLUtil.isValidUrl(strMedia)) {
            url = strMedia;
        } else {
            RvMediaAlt media = parseRVMediaAlt(caller, strMedia);
            if (media != null) {
                url = media.getUrl();
            }
        }

        return url;
    }

    public static List<String> parseTextForTags(@NonNull String textToParse) {
        // A tag is '#' followed by at least two letters, digits, marks, underscores or hyphens.
        // For "hi #ab #c" the result is ["ab"], because "#c" has only one character.
        Pattern patternHashTagWithHash = Pattern.compile("#[\\p{L}\\p{N}\\p{M}_\\-]{2,}");

        Matcher matcher = patternHashTagWithHash.matcher(textToParse);
        List<String> tagsFound = new ArrayList<>();
        int endPoint;
        int startPoint;
        while (matcher.find()) {
            startPoint = matcher.start();
            endPoint = matcher.end();
            // skip the leading '#'
            tagsFound.add(textToParse.subSequence(startPoint + 1, endPoint).toString());
        }

        Logger.v(TAG, "Found tags: " + tagsFound.toString());
        return tagsFound;
    }

    public static String generateMapUrl(Context ctx, String arrivedFrom, MstoresDataMap mapData) {
        // The method returns an empty string, not null, when mapData or its center is missing.
        String mapUri = "";

        if (mapData != null && mapData.getCenter() != null) {
            RVLatLng ctrLatLng = mapData.getCenter();

            Uri.Builder builder = new Uri.Builder();
            // The path is map/lat/lng/zoom, with an optional tag segment. For center 1.5, 2.5,
            // zoom 10 and tags [a, b], the segments are map, 1.5, 2.5, 10 and "a,b".
            builder.scheme(ctx.getString(R.string.base_url_protocol))
                    .authority(ctx.getString(R.string.base_url_app))
                    .appendPath("map")
                    .appendPath(String.valueOf(ctrLatLng.getLat()))
                    .appendPath(String.valueOf(ctrLatLng.getLng()))
                    .appendPath(String.valueOf(mapData.getZoom()));

            SearchRequestParam sdp = mapData.getSearch();
            if (sdp != null) {
                List<String> tags = sdp.getTags();
                // The tag segment is added only when there is at least one tag, so the link never
                // ends in an empty segment.
                if (tags.size() > 0) {
                    builder.appendPath(TextUtils.join(",", tags));
                }
            }

            mapUri = builder.build().toString();
        }

        return mapUri;
    }

    public static String sanitizeImageUrl(String url) {
        // Every match of the suffix pattern is removed, not just the first.
        return url.replaceAll(NetworkConstants.IMAGE_FORBIDDEN_SUFFIX_REGEXP, "");
    }

    public static boolean checkInternetConnection(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available. When there is no active network,
        // getActiveNetworkInfo returns null and the method returns false.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }
}
