package cn.galretia.dybus.moon.business.city.JsonData;

import android.content.Context;
import android.util.Log;

import cn.galretia.dybus.moon.business.city.bean.CityModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取城市数据并转换为拼音
 */

public class CityJsonDataHelper {
    private JSONObject jsonObject;

    /**
     * Reads the bundled asset city3.json and returns one CityModel per distinct province, city and
     * district name, in first-seen order. If the file can't be read or parsed, it returns an empty
     * list. If the "citylist" walk throws a JSONException, it returns what sourceDataList holds,
     * which is empty unless the failure came during the final loop.
     */
    public ArrayList<CityModel> getCityData(Context context) {
        try {
            ArrayList<CityModel> sourceDataList = new ArrayList<CityModel>();

            StringBuffer sb = new StringBuffer();
            InputStream is = context.getAssets().open("city3.json");
            int len = -1;
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
            is.close();
            jsonObject = new JSONObject(sb.toString());
            JSONArray jsonArray;
            // One list is shared by all three levels, so a name that appears as a province, city
            // and district is kept only once.
            ArrayList<String> full = new ArrayList<>();
            try {
                jsonArray = jsonObject.getJSONArray("citylist");
                JSONObject childObject;
                JSONArray cityArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    childObject = jsonArray.getJSONObject(i);
                    // 省
                    String province = childObject.getString("p");
                    if (!full.contains(province)) {
                        full.add(province);
                    }

                    // A province with no "c" array still keeps its own name; only its cities are
                    // skipped.
                    try {
                        cityArray = childObject.getJSONArray("c");
                    } catch (Exception e) {
                        continue;
                    }
                    JSONArray districtArray;
                    JSONObject childCityObject;
                    for (int j = 0; j < cityArray.length(); j++) {
                        //城市
                        childCityObject = cityArray.getJSONObject(j);
                        String city = childCityObject.getString("n");
                        if (!full.contains(city)) {
                            full.add(city);
                        }

                        // Likewise, a city with no "a" array keeps its name and adds no districts.
                        try {
                            districtArray = childCityObject.getJSONArray("a");
                        } catch (Exception e) {
                            continue;
                        }
                        JSONObject childareaObject;
                        for (int m = 0; m < districtArray.length(); m++) {
                            //区县
                            childareaObject = districtArray.getJSONObject(m);
                            String district = childareaObject.getString("s");
                            if (!full.contains(district)) {
                                full.add(district);
                            }
                        }
                    }
                }
                // chineseToSpell is called twice per name, once for the log and once for the
                // model.
                for (int i = 0; i < full.size(); i++) {
                    Log.e("TAG 城市：" + i, full.get(i) + " -- " + chineseToSpell(context, full.get(i)));
                    sourceDataList.add(new CityModel(full.get(i), chineseToSpell(context, full.get(i))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Drops the parsed tree so this field doesn't hold it after returning.
            jsonObject = null;
            return sourceDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 含有中文时返回首字拼音的大写首字母，否则原样返回
     *
     * @param inputString 输入字符串
     * @return 大写首字母；空字符串或空格返回 " null"
     */
    public static String chineseToSpell(Context context, String inputString) {
        if (null == inputString || inputString.equals("") || inputString.equals(" ")) {
            return " null";
        } else {
            if (isChinese(inputString)) {
                String pinyin = null;
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//不带声调
                // WITH_V writes ü as v, for example 绿 gives "lv" and then "L".
                format.setVCharType(HanyuPinyinVCharType.WITH_V);
                // isChinese passes if any character is Chinese, but only the first character is
                // converted. For a character with several readings, the first reading is used: 北京
                // gives "bei", then "B". A first character with no pinyin (a digit or a Latin
                // letter) stands for itself.
                char input = inputString.charAt(0);
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input, format);
                    pinyin = String.valueOf(temp == null || temp.length == 0 ? input : temp[0].charAt(0));
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
                return pinyin.toUpperCase();
            } else {
                return inputString;
            }
        }

    }

    /**
     * Uses find() rather than matches(), so one character in U+4E00 to U+9FA5 anywhere in the
     * string is enough. The pattern is compiled again on every call.
     */
    public static boolean isChinese(String str) {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        //是否含有中文
        return matcher.find();
    }
}
