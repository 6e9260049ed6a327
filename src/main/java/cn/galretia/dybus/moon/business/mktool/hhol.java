/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.galretia.dybus.moon.business.mktool;

public class hhol {
}
