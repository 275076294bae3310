package org.prisanex.sdk;

/**
 * 渲染基类。
 * <p>
 * 该类作为渲染的基础类，为特定的渲染任务提供基础操作，包括基础渲染逻辑和窗口管理功能。
 * </p>
 * <p>
 * 这是一个基类, 你应该去继承它, 然后实现具体的渲染逻辑, 最后调用 ComputerEvents.computerEvent 方法完成注册（该方法会将其加入渲染列表）
 * </p>
 *
 */
public class Render {
    /**
     * 窗口句柄（HWND）。
     */
    private long hwnd;

    /**
     * 渲染方法，该方法默认为空，子类应重写此方法来实现具体的渲染逻辑。
     *
     * @param hwnd 窗口句柄
     */
    public void render(long hwnd) { }

    /**
     * 设置窗口句柄。
     *
     * @param hwnd 窗口句柄
     */
    public void setHwnd(long hwnd) {
        // Stored as given with no check; it reads 0 until set.
        this.hwnd = hwnd;
    }

    /**
     * 获取窗口句柄。
     *
     * @return 当前窗口句柄
     */
    public long getHwnd() {
        // Returns 0 if setHwnd was never called.
        return this.hwnd;
    }
}
