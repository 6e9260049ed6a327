/*
 * Carries the weather block nested in WeatherBean, with eight String fields bound by
 * @SerializedName keys equal to their names. Values are kept as text exactly as received, with no
 * parsing or checks, and keys missing from the JSON leave null.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 天气预报
 */

public class WeatherInfo {

    /**
     * Has the same keys and layout as WeatherDate, yet is a separate class. WeatherBean's
     * weatherInfo key reads into this class, so edits here change that payload and not
     * WeatherDate.
     */
    @SerializedName("dateTime")
    private String dateTime;

    @SerializedName("week")
    private String week;

    @SerializedName("weatherIcon1")
    private String weatherIcon1;

    @SerializedName("weatherIcon2")
    private String weatherIcon2;

    @SerializedName("createTime")
    private String createTime;

    @SerializedName("lunarDate")
    private String lunarDate;

    @SerializedName("temperature")
    private String temperature;

    @SerializedName("weather")
    private String weather;

    /**
     * No toString override exists, so WeatherBean's toString shows this object as a class name and
     * hash code.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }

    public void setWeatherIcon1(String weatherIcon1) {
        this.weatherIcon1 = weatherIcon1;
    }

    public String getWeatherIcon1() {
        return weatherIcon1;
    }

    public void setWeatherIcon2(String weatherIcon2) {
        this.weatherIcon2 = weatherIcon2;
    }

    public String getWeatherIcon2() {
        return weatherIcon2;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }
}
