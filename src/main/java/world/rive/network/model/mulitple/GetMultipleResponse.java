/*
 * Splits a batch result into two lists: ok holds OkResult entries, and err holds ErrResult
 * entries. Both are plain fields with getters and setters, and both stay null until assigned.
 */
package world.rive.network.model.mulitple;

import java.util.List;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.ErrResult;
import world.rive.network.model.base.OkResult;

public class GetMultipleResponse extends BaseRequestResponseAbstract {

    private List<OkResult> ok;

    private List<ErrResult> err;

    public List<OkResult> getOk() {
        return ok;
    }

    public void setOk(List<OkResult> ok) {
        this.ok = ok;
    }

    public List<ErrResult> getErr() {
        return err;
    }

    public void setErr(List<ErrResult> err) {
        this.err = err;
    }
}
