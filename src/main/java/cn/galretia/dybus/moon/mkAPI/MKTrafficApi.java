/*
 * Builds Gson request bodies for train and flight list queries. mkGetTrainList takes the company
 * code, key and sign from MKConstant and the action string from the MKTrafficAction.
 * mkGetFlightListWeb takes every value as a parameter and adds aircode.
 */
package cn.galretia.dybus.moon.mkAPI;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.galretia.dybus.moon.common.MKConstant;
import cn.galretia.dybus.moon.mkAPI.mkbeans.MKTrainBean;

public class MKTrafficApi {


    public void mkGetTrainList(MKTrafficAction action,String fromcity, String tocity, String date){
        JsonObject json=new JsonObject();
        // A null action throws here, before any later property is added.
        json.addProperty("action",action.getAction());
        json.addProperty("companycode", MKConstant.COMPANYCODE);
        json.addProperty("key", MKConstant.KEY);
        json.addProperty("sign", MKConstant.SIGN);
        json.addProperty("fromcity",fromcity);
        // The destination argument is stored under endcitycode rather than under a tocity key, and
        // the date string goes in as given, with no format check.
        json.addProperty("endcitycode",tocity);
        json.addProperty("date",date);
        List<MKTrainBean> list=new ArrayList<>();

    }

    /**
     * Builds the request body like mkGetTrainList: the departure and arrival cities under fromcity
     * and endcitycode, the departure date under date, and the flight code under aircode.
     */
    public void mkGetFlightListWeb(String action, String companycode, String key,
                                  String sign, String depdate, String depcity,
                                  String arrcity, String aircode){
        JsonObject json=new JsonObject();
        json.addProperty("action",action);
        json.addProperty("companycode", companycode);
        json.addProperty("key", key);
        json.addProperty("sign", sign);
        json.addProperty("fromcity",depcity);
        json.addProperty("endcitycode",arrcity);
        json.addProperty("date",depdate);
        json.addProperty("aircode",aircode);
        List<MKTrainBean> list=new ArrayList<>();

    }
}
