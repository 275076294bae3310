package org.prisanex.sdk;

/**
 * 电脑事件管理器。
 * <p>
 * 用于监听和响应电脑事件的管理类。支持多种事件类型，如桌面、屏幕、任务栏等的动态渲染。
 * </p>
 */
public class ComputerEvents {

    /**
     * 事件类型枚举。
     * <p>
     * 定义了支持的电脑事件类型，包括桌面渲染、屏幕渲染等。
     * </p>
     */
    public enum EventTyp {
        /**
         * 桌面渲染，动态渲染背景
         */
        Desktop,

        /**
         * 屏幕渲染，动态渲染窗口背景
         */
        Screen,

        /**
         * 任务栏渲染，动态渲染任务栏背景
         */
        Taskbar,

        /**
         * 资源管理器渲染
         */
        ExplorerWindow,

        /**
         * 桌面循环图标渲染
         */
        Desktop_Loop
    }

    /**
     * 注册一个电脑事件。
     * <p>
     * 注册的电脑事件会被加入渲染列表，并通过本地方法进行进一步处理。
     * </p>
     *
     * @param eventTyp 事件类型
     * @param render   渲染实例
     */
    public static void computerEvent(EventTyp eventTyp, Render render) {
        // 将渲染实例添加到渲染列表
        StaticData.RENDER_LIST.add(render);

        // 通过本地方法设置事件监听
        setComputerEvent(eventTyp, render);
    }

    /**
     * 本地方法：设置电脑事件监听。
     * <p>
     * 用于通过JNI（Java Native Interface）设置电脑事件的监听器。
     * 该方法会与底层系统交互，处理具体的事件触发。
     * </p>
     *
     * @param eventTyp 事件类型
     * @param render   渲染实例
     */
    private static native void setComputerEvent(EventTyp eventTyp, Render render);
}
