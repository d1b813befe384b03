/*
 * Groups the parts of one feed card: a header, an image, a message, a like count and a comment
 * list, all held in plain mutable fields. The three constructors fill more of these fields in
 * turn. Any field a constructor does not take stays null until its setter is called.
 */
package world.rive.models.cards;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Card {

    private HeaderBarCard headerBarCard;
    private Bitmap imageCard;
    private MessageCard messageCard;
    private Like like;
    private ArrayList<Comment> comments;

    public void setLike(Like like) {
        this.like = like;
    }

    /**
     * Leaves like and comments null, so code reading getLike or getComments on a card built this
     * way must handle null or call the setters first.
     */
    public Card(HeaderBarCard headerBarCard, Bitmap imageCard, MessageCard messageCard) {
        this.headerBarCard = headerBarCard;
        this.imageCard = imageCard;
        this.messageCard = messageCard;
    }

    public Card(HeaderBarCard headerBarCard, Bitmap imageCard, MessageCard messageCard, Like like) {
        this.headerBarCard = headerBarCard;
        this.imageCard = imageCard;
        this.messageCard = messageCard;
        this.like = like;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to that
     * list show up through getComments, and the reverse.
     */
    public Card(HeaderBarCard headerBarCard, Bitmap imageCard, MessageCard messageCard, Like like, ArrayList<Comment> comments) {
        this.headerBarCard = headerBarCard;
        this.imageCard = imageCard;
        this.messageCard = messageCard;
        this.like = like;
        this.comments = comments;
    }

    public HeaderBarCard getHeaderBarCard() {
        return headerBarCard;
    }

    public void setHeaderBarCard(HeaderBarCard headerBarCard) {
        this.headerBarCard = headerBarCard;
    }

    public Bitmap getImageCard() {
        return imageCard;
    }

    public void setImageCard(Bitmap imageCard) {
        this.imageCard = imageCard;
    }

    public MessageCard getMessageCard() {
        return messageCard;
    }

    public void setMessageCard(MessageCard messageCard) {
        this.messageCard = messageCard;
    }

    public Like getLike() {
        return like;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

}
