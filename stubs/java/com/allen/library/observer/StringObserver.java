/*
 * Stand-in for the com.allen.library RxHttpUtils library's StringObserver, which no registry here
 * serves: an Observer of a plain-text response body that reports onSuccess(body) or
 * onError(message).
 */
package com.allen.library.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(String data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        onError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
    }
}
