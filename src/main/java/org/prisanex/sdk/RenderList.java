package org.prisanex.sdk;

import java.util.ArrayList;

/**
 * 渲染列表，保存通过 ComputerEvents.computerEvent 注册的渲染实例。
 */
public class RenderList extends ArrayList<Render> {
}
