package world.rive.network.model.base;

import android.content.Context;

import java.util.List;

/**
 * What a new post says and shows: its text, and the URLs of its thumbnail and media.
 */
public class Content {

    private String text;
    private String thumbnail;
    private List<String> medias;

    /**
     * @param context the caller's context
     * @param text    the post's text
     */
    public Content(Context context, String text) {
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setMedias(List<String> medias) {
        this.medias = medias;
    }
}
