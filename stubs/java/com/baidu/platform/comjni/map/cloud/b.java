// Stand-in for the Baidu map SDK's cloud search response handler (no SDK here): hands the reply
// of a request sent by the engine class a back to it on the main thread, the body to a.f(String)
// and a failure to a's error report a(int) with the HTTP status (-1 when no reply came). That
// method is private to a, so it is reached by reflection.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.AsyncHttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class b extends AsyncHttpClient.ResponseHandler {

    private final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final String body) {
        onMain(new Runnable() {
            @Override
            public void run() {
                owner.f(body);
            }
        });
    }

    @Override
    public void onFailure(final int httpStatus, Throwable error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                reportError(httpStatus);
            }
        });
    }

    private void onMain(Runnable task) {
        if (owner.a()) {
            task.run();
        } else {
            owner.g.post(task);
        }
    }

    private void reportError(int httpStatus) {
        try {
            Method report = a.class.getDeclaredMethod("a", int.class);
            report.setAccessible(true);
            report.invoke(owner, httpStatus);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
