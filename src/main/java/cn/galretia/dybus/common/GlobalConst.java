/*
 * Declares an empty public class with no fields or methods.
 */
package cn.galretia.dybus.common;

public class GlobalConst {
}
