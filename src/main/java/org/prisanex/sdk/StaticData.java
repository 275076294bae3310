package org.prisanex.sdk;

/**
 * 该类包含一些静态数据，用于在整个应用中共享。主要用于存储应用的版本信息以及需要在多个地方访问的共享数据。
 */
public class StaticData {
    /**
     * 渲染列表的静态实例
     */
    public static final RenderList RENDER_LIST = new RenderList();

    /**
     * 应用的当前版本号
     */
    public static final String VERSION = "1.0.0";
}
