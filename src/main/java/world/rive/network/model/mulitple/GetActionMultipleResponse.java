/*
 * Splits a batch result into two lists: ok holds OkResultActionMulti entries, and err holds
 * ErrResult entries. Both are plain fields with getters and setters, and both stay null until
 * assigned.
 */
package world.rive.network.model.mulitple;

import java.util.List;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.ErrResult;
import world.rive.network.model.base.OkResultActionMulti;

public class GetActionMultipleResponse extends BaseRequestResponseAbstract {

    private List<OkResultActionMulti> ok;

    private List<ErrResult> err;

    public List<OkResultActionMulti> getOk() {
        return ok;
    }

    public void setOk(List<OkResultActionMulti> ok) {
        this.ok = ok;
    }

    public List<ErrResult> getErr() {
        return err;
    }

    public void setErr(List<ErrResult> err) {
        this.err = err;
    }
}
