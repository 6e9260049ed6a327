package cn.galretia.dybus.moon.business.city.bean;

/**
 * 表格中显示的一个地区（当前定位城市或历史城市）。name may be null when location has no city.
 */
public class RegionInfo {

    private String name;

    /**
     * id and type are not kept: nothing reads them.
     */
    public RegionInfo(int id, int type, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
