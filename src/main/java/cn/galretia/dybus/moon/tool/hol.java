/*
 * Declares an empty public class with no fields or methods.
 */
package cn.galretia.dybus.moon.tool;

public class hol {

}
