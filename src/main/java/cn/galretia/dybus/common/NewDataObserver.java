/*
 * Extends the library's DataObserver so each BaseData reply is routed by its code. A code of 200
 * passes the data to onSuccess, and any other code goes to onCodeError, whose exceptions are
 * caught and printed. The default onCodeError logs the reply and closes the shared loading dialog.
 */
package cn.galretia.dybus.common;

import android.util.Log;

import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.utils.LoadingDialog;

import com.allen.library.bean.BaseData;
import com.allen.library.observer.DataObserver;

import io.reactivex.disposables.Disposable;

public class NewDataObserver<T> extends DataObserver<T> {

  @Override
  public void doOnSubscribe(Disposable d) {
    super.doOnSubscribe(d);
  }

  @Override
  public void doOnError(String errorMsg) {
    try {
    super.doOnError(errorMsg);
    } catch (Exception e ){
    e.printStackTrace();
    }
  }

  @Override
  public void doOnNext(BaseData<T> t) {
    // Only exactly 200 reaches onSuccess, so 201 is treated as an error. Exceptions thrown from
    // onSuccess are not caught here.
    if (t.getCode() != 200) {
      try {
        onCodeError(t);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      onSuccess(t.getData());
    }
  }

  @Override
  public void doOnCompleted() {
    super.doOnCompleted();
  }

  @Override
  protected void onError(String errorMsg) {

  }

  @Override
  protected void onSuccess(T t) {
    MKLog.e("onSuccess", t.toString());
  }


  protected void onCodeError(BaseData<T> t) throws Exception {
    Log.e("onCodeError", String.valueOf(t.getMsg()));
    MKLog.e("onCodeError", t.getMsg());
    MKLog.e("onCodeError", t.getCode() + "");
    MKLog.e("onCodeError", t.getData() + "");
    // An override that does not call super leaves any shown loading dialog open.
    LoadingDialog.getInstance().closeDialog();
  }
}
