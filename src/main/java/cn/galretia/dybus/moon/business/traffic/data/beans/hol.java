/*
 * Declares an empty public class with no fields or methods.
 */
package cn.galretia.dybus.moon.business.traffic.data.beans;

public class hol {
}
