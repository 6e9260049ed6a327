/*
 * Stand-in for the com.allen.library RxHttpUtils library's DataObserver, which no registry here
 * serves: an Observer of the BaseData envelope that hands each event to a doOn... step (the
 * subclass reads the envelope in doOnNext); by default a failure gives onError(message).
 */
package com.allen.library.observer;

import com.allen.library.bean.BaseData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DataObserver<T> implements Observer<BaseData<T>> {

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(T data);

    public void doOnSubscribe(Disposable d) {
    }

    public void doOnError(String errorMsg) {
        onError(errorMsg);
    }

    public abstract void doOnNext(BaseData<T> data);

    public void doOnCompleted() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(BaseData<T> data) {
        doOnNext(data);
    }

    @Override
    public void onError(Throwable e) {
        doOnError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
        doOnCompleted();
    }
}
