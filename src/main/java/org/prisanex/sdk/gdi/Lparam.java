/*
 * Callback interface whose boolean result controls whether window enumeration continues.
 */
package org.prisanex.sdk.gdi;

/**
 * 供本地层回调的窗口枚举接口，返回值决定是否继续枚举
 */
public interface Lparam {
    boolean enumWindowsProc(long hwnd, long lParam);
}
