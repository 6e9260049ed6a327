package cn.galretia.dybus.utils;

/**
 * 权限处理接口
 */

public interface PermissionInterface {

    /**
     * 获取需要申请的权限
     *
     * @return 返回申请权限数组 如:
     *     (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
     *     Manifest.permission.ACCESS_FINE_LOCATION})
     */
    String[] getPermissions();

    /**
     * 获取权限申请码
     *
     * @return 返回权限申请码 如: (0x9999)
     */
    int getPermissionsRequestCode();

    /**
     * 请求权限失败
     */
    void requestPermissionsFail();

    /**
     * 请求权限成功
     */
    void requestPermissionsSuccess();
}
