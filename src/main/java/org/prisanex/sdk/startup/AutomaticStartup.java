package org.prisanex.sdk.startup;

/**
 * 设置开机启动项
 */
public class AutomaticStartup {

    /**
     * 设置开机启动项
     * @param value 启动项的名字
     * @param option 启动项的选项
     *
     * @return 是否设置成功
     */
    public static native boolean setStartup(String value, int option);

    /**
     * 移除开机启动项
     * @param value 启动项的名字
     *
     * @return 是否移除成功
     */
    public static native boolean removeStartup(String value);


    /**
     * 检查给定名字的开机启动项是否已设置
     *
     * @param value 启动项的名字
     * @return 是否已设置开机自启动
     */
    public static native boolean isStartup(String value);
}
