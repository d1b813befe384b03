/*
 * Pairs a message's text with an image for a card; either part can be replaced alone through its
 * setter, or both at once.
 */
package world.rive.models.cards;

import android.graphics.Bitmap;

public class MessageCard {

    String messageCard_text;
    Bitmap messageCard_image;

    public MessageCard(Bitmap messageCard_image, String messageCard_text) {
        this.messageCard_image = messageCard_image;
        this.messageCard_text = messageCard_text;
    }

    public String getMessageCard_text() {
        return messageCard_text;
    }

    public void setMessageCard_text(String messageCard_text) {
        this.messageCard_text = messageCard_text;
    }

    public Bitmap getMessageCard_image() {
        return messageCard_image;
    }

    public void setMessageCard_image(Bitmap messageCard_image) {
        this.messageCard_image = messageCard_image;
    }


    /**
     * Replaces image and text in one call, taking them in the same image-then-text order as the
     * constructor.
     */
    public void setMessageCard(Bitmap messageCard_image, String messageCard_text) {
        this.messageCard_image = messageCard_image;
        this.messageCard_text = messageCard_text;
    }

}
