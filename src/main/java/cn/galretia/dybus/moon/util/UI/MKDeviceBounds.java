/*
 * Plain holder for a width and a height as two public mutable ints.
 */
package cn.galretia.dybus.moon.util.UI;

/** 
 * <p><b>类名称：</b>MKDeviceBounds</p>
 * <p><b>类描述：</b>获取设备屏幕宽度</p>
 */
public class MKDeviceBounds {

    public int width;
    public int height;

    public MKDeviceBounds(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
