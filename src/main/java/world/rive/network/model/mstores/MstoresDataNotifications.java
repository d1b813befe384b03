/*
 * Mutable holder for the int nbunread and the long last_read, each with a plain getter and setter.
 * Both start at zero.
 */
package world.rive.network.model.mstores;

public class MstoresDataNotifications {

    int nbunread;
    long last_read;

    public int getNbunread() {
        return nbunread;
    }

    public void setNbunread(int nbunread) {
        this.nbunread = nbunread;
    }

    public long getLast_read() {
        return last_read;
    }

    public void setLast_read(long last_read) {
        this.last_read = last_read;
    }
}
