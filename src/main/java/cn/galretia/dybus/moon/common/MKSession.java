/*
 * Keeps app-wide state in memory in one lazily created instance: a first-load flag, the air city
 * list and a code-to-name dictionary. Getters hand out the live objects and setters swap in new
 * ones, with no locking around either.
 */
package cn.galretia.dybus.moon.common;

import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKSession {
    public static final String USER_ID_TAG = "USER_ID_TAG";

    /**
     * volatile makes a fully constructed instance visible to other threads once the reference is
     * published.
     */
    private static volatile MKSession instance = null;

    public static MKSession getInstance(){
        if(instance == null){
            synchronized (MKSession.class){
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if(instance == null){
                    instance = new MKSession();
                }
            }
        }
        return instance;
    }


    //判断应用是不是第一次加载
    private String isFirstLoad = "";

    //机票城市列表
    private ArrayList<MKBMAirCity> airCities = new ArrayList<>();

    //机票首页通用的三字码名称字典
    private Map<String, String> cityCodeNameMap = new HashMap<>();
    public String getIsFirstLoad() {
        return isFirstLoad;
    }

    public void setIsFirstLoad(String isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    public ArrayList<MKBMAirCity> getAirCities() {
        return airCities;
    }

    public void setAirCities(ArrayList<MKBMAirCity> airCities) {
        this.airCities = airCities;
    }

    public Map<String, String> getCityCodeNameMap() {
        return cityCodeNameMap;
    }

    public void setCityCodeNameMap(Map<String, String> cityCodeNameMap) {
        this.cityCodeNameMap = cityCodeNameMap;
    }
}
