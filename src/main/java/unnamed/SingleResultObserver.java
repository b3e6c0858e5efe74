package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A SingleObserver under the names the call screens use: onStarted when subscribed, onSuccess with
 * the value, onFailure with the error.
 */
public abstract class SingleResultObserver<T> implements SingleObserver<T> {

    @Override
    public final void onSubscribe(Disposable d) {
        onStarted(d);
    }

    @Override
    public final void onError(Throwable e) {
        onFailure(e);
    }

    public void onStarted(Disposable d) {
    }

    public abstract void onFailure(Throwable throwable);
}
