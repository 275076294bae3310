/*
 * Checks the SDK that theme render classes call, and the developer entry points. It covers loading
 * a render jar and the render it registers in StaticData.RENDER_LIST, loading a jar's classes
 * after its entry has returned, and the names kept in startup.list. It also covers the sample
 * org.prisanex.Test main and LinkLibrary's report of an empty DLL folder. Tests that use native
 * code load the libraries first, as TestSupport.start does.
 */
package org.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.prisanex.load.LinkLibrary;
import org.prisanex.load.LoadingClass;
import org.prisanex.sdk.ComputerEvents;
import org.prisanex.sdk.Render;
import org.prisanex.sdk.StaticData;
import org.prisanex.sdk.startup.AutomaticStartup;

/** The SDK that render classes call, and the developer entry points. */
class SdkTest {
    /** A render class that registers a desktop render, as a theme's does. */
    public static class DesktopRender {
        /**
         * The render that renderEntry last registered, so the test can find it in RENDER_LIST;
         * renderedWith stays 0 until render is called with a window handle.
         */
        static Render registered;
        static long renderedWith;

        public static int renderEntry(String version) {
            registered = new Render() {
                @Override
                public void render(long hwnd) {
                    renderedWith = hwnd;
                }
            };
            ComputerEvents.computerEvent(ComputerEvents.EventTyp.Desktop, registered);
            return 0;
        }
    }

    /**
     * Resolved against the working directory; the empty-folder test moves this file's parent
     * folder away and then back.
     */
    private final File dll = new File("../dll/WallpaperOptimization.dll").getAbsoluteFile();

    @BeforeEach
    void clean() {
        TestSupport.cleanWorkingDirectory();
    }

    @Test
    void renderJarRegistersItsRender() throws Exception {
        LinkLibrary.loadAllLibraries();
        File jar = new File("render.jar");
        // With no class files, the jar holds only a manifest naming DesktopRender, which the test
        // class path then serves.
        Files.write(jar.toPath(), TestSupport.renderJar(DesktopRender.class.getName()));
        // LoadingClass.main gets no arguments, so the jar reaches it only through the render.jar
        // system property.
        System.setProperty("render.jar", jar.getAbsolutePath());
        LoadingClass.main(new String[0]);
        assertTrue(StaticData.RENDER_LIST.contains(DesktopRender.registered));
        // A nonzero handle that equals the one render received shows that the registered render
        // was called with its own handle.
        assertNotEquals(0, DesktopRender.registered.getHwnd());
        assertEquals(DesktopRender.registered.getHwnd(), DesktopRender.renderedWith);
    }

    @Test
    void renderJarClassesStillLoadAfterEntry() throws Exception {
        // Compiles a plugin so that its classes exist only inside the jar. The stored callback
        // constructs Later only when run, after load() has returned, so the test fails if the
        // jar's classes can no longer be loaded by then.
        File source = new File("plugin/Plugin.java");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "public class Plugin { public static int renderEntry(String v) {"
                + " System.getProperties().put(\"plugin.callback\", (Runnable) () -> new Later()); return 0; } }"
                + " class Later { }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        File jar = new File("plugin.jar");
        Files.write(jar.toPath(), TestSupport.renderJar("Plugin", new File("plugin/Plugin.class"), new File("plugin/Later.class")));
        new LoadingClass(List.of(jar.getPath())).load();
        ((Runnable) System.getProperties().get("plugin.callback")).run();
    }

    @Test
    void startupEntriesAreRecordedOnceAndRemoved() throws Exception {
        LinkLibrary.loadAllLibraries();
        assertTrue(AutomaticStartup.setStartup("桌面 主题", 0));
        // A second call with the same name still returns true, yet startup.list keeps the name on
        // one line only.
        assertTrue(AutomaticStartup.setStartup("桌面 主题", 0));
        assertTrue(AutomaticStartup.isStartup("桌面 主题"));
        assertEquals(List.of("桌面 主题"), Files.readAllLines(new File("startup.list").toPath()));
        assertTrue(AutomaticStartup.removeStartup("桌面 主题"));
        assertFalse(AutomaticStartup.isStartup("桌面 主题"));
        // Removing a name that is no longer recorded returns false.
        assertFalse(AutomaticStartup.removeStartup("桌面 主题"));
    }

    @Test
    void sampleEntryPrintsVersionAndRemoval() {
        System.setProperty("wallpaper.dll", dll.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures the sample's output; the finally block restores System.out even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            org.prisanex.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of("1.0.0", "false"), printed.toString().lines().toList());
    }

    @Test
    void emptyLibraryFolderIsReported() throws Exception {
        File folder = dll.getParentFile();
        File moved = new File(folder.getParentFile(), "dll.moved");
        assertTrue(folder.renameTo(moved));
        try {
            // LinkLibrary.main runs on its own thread because the message dialog it shows blocks
            // until this thread answers it.
            Thread main = new Thread(() -> LinkLibrary.main(new String[0]));
            main.start();
            assertTrue(TestSupport.answer(JOptionPane.OK_OPTION).contains("DLL 文件夹为空"));
            main.join();
            assertTrue(folder.isDirectory());
        } finally {
            // File.delete removes only an empty directory, such as the one LinkLibrary.main
            // recreated, before the original folder is renamed back.
            folder.delete();
            moved.renameTo(folder);
        }
    }
}
