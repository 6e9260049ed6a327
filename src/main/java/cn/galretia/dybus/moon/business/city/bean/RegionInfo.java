package cn.galretia.dybus.moon.business.city.bean;

/**
 * 表格中显示的一个地区（当前定位城市或历史城市）。name may be null when location has no city.
 */
public class RegionInfo {

    private int id;
    private int type;
    private String name;

    public RegionInfo(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
