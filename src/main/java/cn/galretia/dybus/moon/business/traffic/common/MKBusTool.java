/*
 * Provides static helpers that check and format numeric strings and that order lists of train and
 * flight results. The train sorters turn each item's duration or departure time into a double key
 * and order the keys with doubleSort. They then build a new list by pulling items back out of
 * per-key buckets, and on any exception they return the input unchanged. The flight sorters
 * instead bubble-sort the given list in place, by departure time or by the getIsasr value,
 * ascending when flag is 1 and descending otherwise.
 */
package cn.galretia.dybus.moon.business.traffic.common;

import cn.galretia.dybus.moon.business.traffic.data_bm.airplane.MKBMAirplaneLine;
import cn.galretia.dybus.moon.business.traffic.data_bm.train.MKBMTrainNum;
import cn.galretia.dybus.moon.util.MKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKBusTool {

    /**
     * True only when value parses as a double greater than 0; null, "", "-", "0", negatives and
     * non-numbers give false.
     */
    public static boolean numberNotBlank(String value) {
        if (isNumStrBlank(value)) {
            return false;
        }
        double number = 0;
        try {
            number = Double.valueOf(value);
        } catch (Exception e) {
            return false;
        }
        if (number > 0) {
            return true;
        }
        return false;
    }

    /**
     * "-" is treated like null and "", so dash placeholders count as blank; numberNotBlank relies
     * on this check before it parses.
     */
    public static boolean isNumStrBlank(String value) {
        if (value == null
                || value.equals("")
                || value.equals("-")) {
            return true;
        }
        return false;
    }

    /**
     * Rounds the value to one decimal place, so "3.14159" gives "3.1". For null or a non-number
     * the exception is swallowed and target stays "", so the result is "" rather than a thrown
     * exception.
     */
    public static String formatOneDecimal(String value) {
        String target = "";
        try {
            float number = Float.valueOf(value);
            target = String.format("%.1f", number);
        } catch (Exception e) {
        }
        return ""+target;
    }

    //按耗时排，从小到大
    public static  ArrayList<MKBMTrainNum> sortByTimeCost(ArrayList<MKBMTrainNum> trainDataResult){
        // Builds a new list and only reads the input. Each item's key is added to keys even when
        // it repeats, and the item goes into that key's bucket. After sorting, each key occurrence
        // therefore takes exactly one item out with remove(0), so items with equal durations keep
        // their input order. A null time or unparsable text throws, and the input list is returned
        // as it is.
        try {
            ArrayList<Double> keys = new ArrayList<Double>();
            Map<Double, ArrayList<MKBMTrainNum>> map = new HashMap<Double, ArrayList<MKBMTrainNum>>();
            for (int i = 0; i < trainDataResult.size(); i++) {
                // "3小时5分" becomes 185.0 minutes and "45分" 45.0.
                String temp = trainDataResult.get(i).getCosttime().replace("分", "");
                int hours = temp.indexOf("小时");
                Double key = hours < 0 ? Double.valueOf(temp)
                        : Double.valueOf(temp.substring(0, hours)) * 60 + Double.valueOf("0" + temp.substring(hours + 2));
                keys.add(key);
                if (!map.containsKey(key)) map.put(key, new ArrayList<MKBMTrainNum>());
                map.get(key).add(trainDataResult.get(i));
                MKLog.e("key", ""+key);
            }
            // The cast holds because doubleSort sorts the given list in place and returns the same
            // ArrayList object.
            keys = (ArrayList<Double>) doubleSort(keys);
            ArrayList<MKBMTrainNum> list = new ArrayList<MKBMTrainNum>();
            for (int i = 0; i < keys.size(); i++) {
                list.add(map.get(keys.get(i)).remove(0));
            }
            return list;
        } catch (Exception e) {
            return trainDataResult;
        }
    }

    //按出发时间排，从小到大
    public static  ArrayList<MKBMTrainNum> sortByStartTime(ArrayList<MKBMTrainNum> trainDataResult){
        // Uses the same bucket scheme as sortByTimeCost, keyed on departure time with the colon
        // removed. "08:30" becomes 830.0 and "14:05" becomes 1405.0, which orders times by hour
        // and then by minute.
        try {
            ArrayList<Double> keys = new ArrayList<Double>();
            Map<Double, ArrayList<MKBMTrainNum>> map = new HashMap<Double, ArrayList<MKBMTrainNum>>();
            for (int i = 0; i < trainDataResult.size(); i++) {
                String temp = trainDataResult.get(i).getDeparturetime().replace(":", "");
                Double key = Double.valueOf(temp);
                keys.add(key);
                if (!map.containsKey(key)) map.put(key, new ArrayList<MKBMTrainNum>());
                map.get(key).add(trainDataResult.get(i));
                MKLog.e("key", ""+key);
            }
            keys = (ArrayList<Double>) doubleSort(keys);
            ArrayList<MKBMTrainNum> list = new ArrayList<MKBMTrainNum>();
            for (int i = 0; i < keys.size(); i++) {
                list.add(map.get(keys.get(i)).remove(0));
            }
            return list;
        } catch (Exception e) {
            return trainDataResult;
        }
    }

    //按起飞时间排，flag为1时从小到大，否则从大到小
    public static  ArrayList<MKBMAirplaneLine> sortAirplaneLine(ArrayList<MKBMAirplaneLine> airplaneLines, int flag){
        // Sorts the passed list itself and returns it. Departure times become decimals by turning
        // ":" into ".", so "08:30" becomes 8.3 and "14:05" becomes 14.05. If a time fails to
        // parse, the catch returns the list in whatever order the earlier swaps left it.
        try {
            ArrayList<Double> keys = new ArrayList<Double>();
            Map<Double, MKBMAirplaneLine> map = new HashMap<Double,MKBMAirplaneLine>();

            // Bubble sort: after pass i the last i+1 positions hold their final items, so the
            // inner loop stops short of them. Only adjacent items that are out of order are
            // swapped, so equal times keep their relative order.
            for(int i=0;i<airplaneLines.size()-1;i++){
                for(int j=0;j<airplaneLines.size()-1-i;j++){
                    Double departTime1 = Double.valueOf(airplaneLines.get(j).getDeparttime().replace(":", "."));
                    Double departTime2 = Double.valueOf(airplaneLines.get(j+1).getDeparttime().replace(":", "."));
                    if(flag == 1){
                        if(departTime1 > departTime2){
                            //交换两个数据项
                            MKBMAirplaneLine temp = airplaneLines.get(j);
                            airplaneLines.set(j, airplaneLines.get(j+1));
                            airplaneLines.set(j+1, temp);
                        }
                    }else{
                        if(departTime1 < departTime2){
                            //交换两个数据项
                            MKBMAirplaneLine temp = airplaneLines.get(j);
                            airplaneLines.set(j, airplaneLines.get(j+1));
                            airplaneLines.set(j+1, temp);
                        }
                    }


                }
            }
            return airplaneLines;
        } catch (Exception e) {
            return airplaneLines;
        }
    }

    //按机票价格排，flag为1时从小到大，否则从大到小
    public static  ArrayList<MKBMAirplaneLine> sortAirplaneLine_price(ArrayList<MKBMAirplaneLine> airplaneLines, int flag){
        // Uses the same in-place bubble sort as sortAirplaneLine, but keyed on getIsasr parsed as
        // a double. A null or non-numeric value ends the sort through the catch, leaving the list
        // partly reordered.
        try {
            ArrayList<Double> keys = new ArrayList<Double>();
            Map<Double, MKBMAirplaneLine> map = new HashMap<Double,MKBMAirplaneLine>();

            for(int i=0;i<airplaneLines.size()-1;i++){
                for(int j=0;j<airplaneLines.size()-1-i;j++){
                    Double price1 = Double.valueOf(airplaneLines.get(j).getIsasr());
                    Double price2 = Double.valueOf(airplaneLines.get(j+1).getIsasr());
                    if(flag == 1){
                        if(price1 > price2){
                            //交换两个数据项
                            MKBMAirplaneLine temp = airplaneLines.get(j);
                            airplaneLines.set(j, airplaneLines.get(j+1));
                            airplaneLines.set(j+1, temp);
                        }
                    }else{
                        if(price1 < price2){
                            //交换两个数据项
                            MKBMAirplaneLine temp = airplaneLines.get(j);
                            airplaneLines.set(j, airplaneLines.get(j+1));
                            airplaneLines.set(j+1, temp);
                        }
                    }


                }
            }
            return airplaneLines;
        } catch (Exception e) {
            return airplaneLines;
        }
    }
    /**
     * @description 从小到大排序
     */
    public static List<Double> doubleSort(List<Double> data) {
        // Ascending in-place bubble sort on the caller's list. Double elements are unboxed for the
        // comparison, so a null element throws a NullPointerException.
        for(int i=0;i<data.size()-1;i++){
            for(int j=0;j<data.size()-1-i;j++){
                if(data.get(j)>data.get(j+1)){
                    double temp = data.get(j);
                    data.set(j, data.get(j+1));
                    data.set(j+1, temp);
                }
            }
        }
        // Logging only: prints the element count and then each sorted value.
        System.out.println("从小到大排序后的结果是:"+data.size());
        for(int i=0;i<data.size();i++){
            MKLog.e(""+String.valueOf(data.get(i)));
        }
        return data;
    }
}
