/*
 * Exercises the native SDK by hand: it loads one library, registers a desktop-event callback and
 * prints a startup-removal result, returning 0, which LoadingClass treats as success.
 */
package org.prisanex;

import org.prisanex.sdk.ComputerEvents;
import org.prisanex.sdk.Render;
import org.prisanex.sdk.startup.AutomaticStartup;

public class Test {
    public static int renderEntry(String version) {
        System.out.println(version);
        // The wallpaper.dll system property overrides the default library path, and the library is
        // loaded before any SDK call below.
        System.load(System.getProperty("wallpaper.dll", "C:\\Users\\Administrator\\source\\repos\\WallpaperOptimization\\x64\\Release\\WallpaperOptimization.dll"));
        // A one-element array lets the anonymous Render store the handle, since captured locals
        // must be effectively final.
        final long[] desktopHwnd = new long[1];
        ComputerEvents.computerEvent(ComputerEvents.EventTyp.Desktop, new Render() {
            @Override
            public void render(long hwnd) {
                desktopHwnd[0] = hwnd;
            }
        });
        System.out.println(AutomaticStartup.removeStartup("C:\\Users\\Administrator\\Desktop\\新建 文本文档.txt"));
        return 0;
    }

    public static void main(String[] args) {
        renderEntry("1.0.0");
    }
}
