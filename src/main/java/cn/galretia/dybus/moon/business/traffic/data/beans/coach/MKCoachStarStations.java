/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package cn.galretia.dybus.moon.business.traffic.data.beans.coach;

public class MKCoachStarStations {
}
