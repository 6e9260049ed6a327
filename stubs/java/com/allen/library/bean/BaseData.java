/*
 * Stand-in for the com.allen.library RxHttpUtils library's BaseData, which no registry here
 * serves: the server's envelope {"code":..,"msg":..,"data":..}, filled by Gson.
 */
package com.allen.library.bean;

public class BaseData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
