/*
 * Holds what one row of the permission dialog shows: an icon resource, a title, a description and
 * a permission string. PermissionDialog reads the icon, title and description when it builds its
 * rows. permissionStr is kept here and printed by toString but is not shown in the row.
 */
package cn.galretia.dybus.permission;

import android.support.annotation.IdRes;

public class DialogPermissionBean {
    /**
     * PermissionDialog passes this to ImageView.setImageResource, so it must name an image
     * resource.
     */
    @IdRes
    private int iconRes;

    private String title;
    private String desc;
    private String permissionStr;

    public DialogPermissionBean(){
    }

    public DialogPermissionBean(int iconRes, String title, String desc, String permissionStr) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
        this.permissionStr = permissionStr;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPermissionStr() {
        return permissionStr;
    }

    public void setPermissionStr(String permissionStr) {
        this.permissionStr = permissionStr;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "DialogPermissionBean{" +
                "iconRes=" + iconRes +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", permissionStr='" + permissionStr + '\'' +
                '}';
    }
}
