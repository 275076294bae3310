package org.prisanex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.prisanex.load.LinkLibrary;
import org.prisanex.renderer.MainWindowsRenderer;

/** Helpers for the tests, which run in target/test-run. */
final class TestSupport {
    private TestSupport() {
    }

    /** Removes what an earlier test left in the working directory. */
    static void cleanWorkingDirectory() {
        for (String name : new String[] {"config.properties", "wallpaper", "startup.list"}) {
            delete(new File(name));
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Starts the program as Main does and returns its shown window. */
    static MainWindowsRenderer start() throws Exception {
        LinkLibrary.loadAllLibraries();
        MainWindowsRenderer[] window = new MainWindowsRenderer[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new MainWindowsRenderer();
            window[0].setVisible(true);
        });
        flushEdt();
        return window[0];
    }

    /** Runs the window's closing listeners, as closing it does, without EXIT_ON_CLOSE; then disposes it. */
    static void close(JFrame window) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (WindowListener listener : window.getWindowListeners()) {
                listener.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
            window.dispose();
        });
    }

    static void flushEdt() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    static JMenuItem menuItem(JFrame window, String text) {
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            for (Component item : window.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (item instanceof JMenuItem menuItem && text.equals(menuItem.getText())) {
                    return menuItem;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Clicks the menu item later on the event thread, as a modal dialog it opens would block. */
    static void clickLater(JMenuItem item) {
        SwingUtilities.invokeLater(item::doClick);
    }

    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container container) {
                found.addAll(find(container, type));
            }
        }
        return found;
    }

    /** The theme cards' icon labels, which carry the theme's tooltip. */
    static List<JLabel> cards(JFrame window) throws Exception {
        flushEdt();
        List<JLabel> cards = new ArrayList<>();
        for (JLabel label : find(window.getContentPane(), JLabel.class)) {
            if (label.getToolTipText() != null) {
                cards.add(label);
            }
        }
        return cards;
    }

    /** Waits for a shown dialog holding a component of the given type and returns that component. */
    static <T extends Component> T awaitDialog(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isShowing()) {
                    List<T> found = find(dialog.getContentPane(), type);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Waits for an option pane's dialog, answers it with the value, which closes it, and returns its message. */
    static String answer(int value) throws Exception {
        JOptionPane pane = awaitDialog(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        flushEdt();
        return String.valueOf(pane.getMessage());
    }

    /** Waits for the file chooser's dialog and approves the file in it. */
    static void chooseFile(File file) throws Exception {
        JFileChooser chooser = awaitDialog(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        flushEdt();
    }

    /**
     * Writes a theme zip: config.json, icon.png and a jar whose manifest names the render class.
     */
    static File themeZip(File folder, String name, Class<?> render) throws IOException {
        folder.mkdirs();
        File zip = new File(folder, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(("{\"themeName\": \"" + name + "\", \"description\": \"" + name + " description\","
                    + " \"iconPath\": \"icon.png\", \"classFiles\": [\"render.jar\"]}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("icon.png"));
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
            out.putNextEntry(new ZipEntry("render.jar"));
            out.write(renderJar(render.getName()));
        }
        return zip;
    }

    /**
     * A jar whose manifest names the render class, holding the given class files at its top; with
     * none, the test class path serves the render class.
     */
    static byte[] renderJar(String renderClass, File... classFiles) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Implementation-Render", renderClass);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(bytes, manifest)) {
            for (File classFile : classFiles) {
                out.putNextEntry(new ZipEntry(classFile.getName()));
                out.write(Files.readAllBytes(classFile.toPath()));
            }
        }
        return bytes.toByteArray();
    }
}
