/*
 * Loads every native .dll from a "dll" folder beside the code's location, creating the folder when
 * missing. Failures are shown in a modal Swing error dialog instead of being thrown, so startup
 * continues after a bad or missing library.
 */
package org.prisanex.load;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

public class LinkLibrary {
    public static void loadAllLibraries() {
        try {
            // When packaged, getLocation() is the jar itself, so its parent is the folder holding
            // the jar.
            File jarFile = new File(LinkLibrary.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File dllDirectory = new File(jarFile.getParentFile(), "dll");

            if (!dllDirectory.exists()) {
                // A newly created folder is empty, so the listing below reports it as empty.
                if (!dllDirectory.mkdir()) {
                    showErrorDialog("Unable to create DLL folder: " + dllDirectory.getAbsolutePath());
                    return;
                }
                System.out.println("DLL folder does not exist, created: " + dllDirectory.getAbsolutePath());
            } else {
                System.out.println("DLL folder path:" + dllDirectory.getAbsolutePath());
            }

            // The extension match ignores case, so A.DLL counts; listFiles returns null when the
            // folder can't be read, which shares the empty-folder dialog.
            File[] dllFiles = dllDirectory.listFiles((dir, name) -> name.toLowerCase().endsWith(".dll"));
            if (dllFiles != null && dllFiles.length > 0) {
                for (File dllFile : dllFiles) {
                    try {
                        System.load(dllFile.getAbsolutePath());
                        System.out.println("Loaded successfully, DLL: " + dllFile.getName());
                    } catch (UnsatisfiedLinkError e) {
                        showErrorDialog("无法加载 DLL: " + dllFile.getName() + "\n错误信息: " + e.getMessage());
                    }
                }
            } else {
                showErrorDialog("DLL 文件夹为空或无法读取。");
            }
        } catch (URISyntaxException e) {
            showErrorDialog("获取 JAR 文件路径时出错: " + e.getMessage());
        }
    }

    private static void showErrorDialog(String message) {
        // A null parent centres the dialog on screen, and the call blocks until it is dismissed.
        JOptionPane.showMessageDialog(null, message, "错误", JOptionPane.ERROR_MESSAGE);
    }

    public static void main(String[] args) {
        loadAllLibraries();
    }
}
