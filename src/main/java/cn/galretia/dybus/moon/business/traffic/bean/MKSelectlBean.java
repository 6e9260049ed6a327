/*
 * A title with a selected flag; after construction only the flag can change, through setSelected.
 */
package cn.galretia.dybus.moon.business.traffic.bean;

/**
 * 筛选项：标题与是否选中
 */
public class MKSelectlBean {

    private String title;
    private boolean selected;

    public MKSelectlBean(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
