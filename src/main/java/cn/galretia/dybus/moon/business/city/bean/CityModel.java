/*
 * A value object; name and sortLetters are set by either constructor, and code stays null when the
 * two-argument constructor is used.
 */
package cn.galretia.dybus.moon.business.city.bean;

/**
 * 城市列表中的一项：名称、排序字母（拼音首字母）与可选的城市代码
 */
public class CityModel {

    private String name;
    /**
     * SortAdapter groups cities by the first character of this string.
     */
    private String sortLetters;
    private String code;

    public CityModel(String name, String sortLetters) {
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public CityModel(String name, String sortLetters, String code) {
        this.name = name;
        this.sortLetters = sortLetters;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getCode() {
        return code;
    }
}
