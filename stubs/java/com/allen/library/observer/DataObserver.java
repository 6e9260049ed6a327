/*
 * Stand-in for the com.allen.library RxHttpUtils library's DataObserver, which no registry here
 * serves: an Observer of the BaseData envelope that hands each event to an overridable doOn...
 * step; by default code 200 gives onSuccess(data) and anything else or a failure onError(message).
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

    public void doOnNext(BaseData<T> data) {
        if (data.getCode() == 200) {
            onSuccess(data.getData());
        } else {
            onError(data.getMsg());
        }
    }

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
