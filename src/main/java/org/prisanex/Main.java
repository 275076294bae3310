/*
 * Starts the application by loading every native library from the dll folder on the calling
 * thread, then building and showing the main window on the Swing event thread.
 */
package org.prisanex;

import javax.swing.SwingUtilities;

import org.prisanex.load.LinkLibrary;
import org.prisanex.renderer.MainWindowsRenderer;

public class Main {
    public static String version = "1.0.0";
    public static String author = "Example Author";
    public static String creationTime = "2024/10/25";

    public static void main(String[] args) {
        LinkLibrary.loadAllLibraries();
        SwingUtilities.invokeLater(() -> {
            MainWindowsRenderer window = new MainWindowsRenderer();
            window.setVisible(true);
        });
    }
}
