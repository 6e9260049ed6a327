/*
 * Stand-in for the com.allen.library RxHttpUtils library's Transformer, which no registry here
 * serves: runs a request on the io scheduler and delivers it on the Android main thread,
 * optionally showing a dialog while it runs.
 */
package com.allen.library.interceptor;

import android.app.Dialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformer {

    /**
     * Raw on purpose: callers name the data type (Transformer.<WeatherBean>switchSchedulers()) on
     * an Observable of BaseData of that type, and also use it on Observable<String>.
     */
    @SuppressWarnings("rawtypes")
    public static <T> ObservableTransformer switchSchedulers() {
        return switchSchedulers(null);
    }

    /** The dialog (may be null) is shown on subscribe and dismissed when the request ends. */
    public static <T> ObservableTransformer<T, T> switchSchedulers(final Dialog dialog) {
        if (dialog == null) {
            return upstream -> upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
    }
}
