/*
 * Wraps a single like count; the constructor and setter accept any int, including negatives,
 * without checks.
 */
package world.rive.models.cards;

public class Like {

    private int mLikesNumber;


    public Like(int mLikesNumber) {
        this.mLikesNumber = mLikesNumber;
    }

    public int getmLikesNumber() {
        return mLikesNumber;
    }

    public void setmLikesNumber(int mLikesNumber) {
        this.mLikesNumber = mLikesNumber;
    }
}
