package cn.galretia.dybus.moon.fragment;

/**
 * 这个类只是占个位置
 */
public class hol {
}
