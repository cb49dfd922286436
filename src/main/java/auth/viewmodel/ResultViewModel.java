/*
 * Adds an output holder of type u<O> to the one-shot input model; postResult pushes a Resource
 * into it for observers.
 */
package auth.viewmodel;

import android.app.Application;

import androidx.lifecycle.u;

import app.auth.result.Resource;

public abstract class ResultViewModel<I, O> extends OneShotViewModel<I> {

    public final u<O> result;

    public ResultViewModel(Application application) {
        super(application);
        result = new u<>();
    }

    public final void postResult(Resource result) {
        this.result.i((O) result);
    }
}
