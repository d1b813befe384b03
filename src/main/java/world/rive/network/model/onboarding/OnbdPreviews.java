/*
 * Carries onboarding preview content together with a default language code. Both are set by the
 * constructor and can be read or replaced through accessors.
 */
package world.rive.network.model.onboarding;

import java.util.List;

public class OnbdPreviews {

    private String default_lang;
    private List<OnbdPreviewContent> content;

    public OnbdPreviews(final String default_lang, final List<OnbdPreviewContent> content) {
        this.default_lang = default_lang;
        this.content = content;
    }

    public String getDefault_lang() {
        return default_lang;
    }

    public void setDefault_lang(String default_lang) {
        this.default_lang = default_lang;
    }

    public List<OnbdPreviewContent> getContent() {
        return content;
    }

    public void setContent(List<OnbdPreviewContent> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "OnbdPreviews{" +
                "default_lang='" + default_lang + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Returns true only when content is non-null and non-empty and default_lang is also non-null
     * and non-empty. For example, an empty list paired with any language yields false.
     */
    public boolean hasContent() {
        return content != null && !content.isEmpty()
                && default_lang != null && !default_lang.isEmpty();
    }
}
