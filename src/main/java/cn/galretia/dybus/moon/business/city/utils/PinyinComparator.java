package cn.galretia.dybus.moon.business.city.utils;

import cn.galretia.dybus.moon.business.city.bean.CityModel;

import java.util.Comparator;

/**
 * 城市首字母排列
 */
public class PinyinComparator implements Comparator<CityModel> {

	/**
	 * "@" is placed before and "#" after other letters, which compare as plain strings; equal
	 * letters are equal.
	 */
	@Override
	public int compare(CityModel o1, CityModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
