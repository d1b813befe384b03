package world.rive.network.model.onboarding;

import java.util.Map;

/**
 * One onboarding page: its text in each language (keyed by language code) and its picture's URL.
 */
public class OnbdPreviewContent {

    private Map<String, String> text;
    private String image;

    public Map<String, String> getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "OnbdPreviewContent{text=" + text + ", image='" + image + "'}";
    }
}
