/*
 * Title, subtitle and cover URL that a suggestion entry supplies.
 */
package world.rive.ui.widgets;

public interface ISuggestionDisplayData {
    String getTitle();
    String getSubTitle();
    String getCoverUrl();
}
