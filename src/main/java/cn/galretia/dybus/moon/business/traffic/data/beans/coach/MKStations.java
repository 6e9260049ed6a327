/*
 * Holds a package-private list of station name strings, created empty for each instance.
 */
package cn.galretia.dybus.moon.business.traffic.data.beans.coach;

import java.util.ArrayList;

public class MKStations {
    ArrayList<String> stations = new ArrayList<>();
}
