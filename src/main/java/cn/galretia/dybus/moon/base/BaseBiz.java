/*
 * Serializable holder for two String fields, eCode and eMsg, with no methods.
 */
package cn.galretia.dybus.moon.base;

import java.io.Serializable;

public class BaseBiz implements Serializable {
    String eCode;
    String eMsg;
}
