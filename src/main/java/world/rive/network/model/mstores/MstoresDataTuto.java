/*
 * Mutable holder for a single ok flag, which is false until setOk sets it.
 */
package world.rive.network.model.mstores;

public class MstoresDataTuto {
    boolean ok;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
