/*
 * Declares two private strings with no accessors or Gson key annotations.
 */
package cn.galretia.dybus.bean;

public class RouteBean {
    private String busname;
    private String routeinfo;
}
