/*
 * Exercises the theme lifecycle through the main window. It covers importing zips by file chooser
 * or by drop, restoring the themes that config.properties names when the window starts, applying a
 * card's theme with its 装配 item and deleting it with 删除. Each theme's render class is a nested
 * class that counts its renderEntry calls, so a test can tell which theme ran. Cards are the icon
 * labels with tooltips that TestSupport.cards finds, in the order shown.
 */
package org.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.prisanex.parser.ZipParser;
import org.prisanex.renderer.MainWindowsRenderer;

/** Importing, restoring, applying and deleting themes. */
class ThemeTest {
    /** Render class of theme A. */
    public static class RenderA {
        /**
         * Counts renderEntry calls. The theme jar holds no class files, so this very class from
         * the test class path is what runs, and the count is visible here.
         */
        static int calls;

        public static int renderEntry(String version) {
            calls++;
            return 0;
        }
    }

    /** Render class of theme B. */
    public static class RenderB {
        static int calls;

        public static int renderEntry(String version) {
            calls++;
            return 0;
        }
    }

    /**
     * Holds the built zips; cleanWorkingDirectory does not remove it, but themeZip rewrites each
     * zip it builds.
     */
    private final File zips = new File("zips");

    @BeforeEach
    void clean() {
        TestSupport.cleanWorkingDirectory();
        // Static counters outlive a test, so they are reset along with the working directory.
        RenderA.calls = 0;
        RenderB.calls = 0;
    }

    @Test
    void importByChooserAddsCardAndRefusesNonZip() throws Exception {
        File zip = TestSupport.themeZip(zips, "Chosen", RenderA.class);
        // This file is not a zip, so importing it must show 无法加载ZIP文件 and add no card.
        File text = new File(zips, "notes.txt");
        Files.writeString(text.toPath(), "not a zip");
        MainWindowsRenderer window = TestSupport.start();
        JMenuItem importItem = TestSupport.menuItem(window, "导入主题");
        TestSupport.clickLater(importItem);
        TestSupport.chooseFile(zip);
        assertEquals(1, TestSupport.cards(window).size());
        assertTrue(TestSupport.cards(window).get(0).getToolTipText().contains("Chosen description"));

        TestSupport.clickLater(importItem);
        TestSupport.chooseFile(text);
        assertEquals("无法加载ZIP文件", TestSupport.answer(JOptionPane.OK_OPTION));
        assertEquals(1, TestSupport.cards(window).size());

        TestSupport.clickLater(cardItem(TestSupport.cards(window).get(0), "删除"));
        // YES confirms the deletion, after which both the card and the unpacked wallpaper/Chosen
        // folder are gone.
        TestSupport.answer(JOptionPane.YES_OPTION);
        assertEquals(0, TestSupport.cards(window).size());
        assertFalse(new File("wallpaper/Chosen").exists());
        window.dispose();
    }

    @Test
    void zipWithoutConfigIsRefused() throws Exception {
        File zip = new File(zips, "empty.zip");
        zips.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
        }
        // The zip unpacks, but with no config.json at its top ZipParser throws an IOException.
        assertThrows(IOException.class, () -> new ZipParser(zip));
    }

    @Test
    void droppingTwoZipsAddsTwoCards() throws Exception {
        List<File> files = List.of(TestSupport.themeZip(zips, "DropA", RenderA.class),
                TestSupport.themeZip(zips, "DropB", RenderB.class));
        MainWindowsRenderer window = TestSupport.start();
        // The drop target of the content pane's first component receives the drop.
        DropTarget dropTarget = ((JComponent) window.getContentPane().getComponent(0)).getDropTarget();
        // Offers only the Java file-list flavour and returns both zips, in DropA, DropB order.
        Transferable transferable = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
        // Overriding getTransferable lets drop() see the test's files without a real drag; copy is
        // both the drop action and the source actions.
        DropTargetDropEvent drop = new DropTargetDropEvent(dropTarget.getDropTargetContext(), new Point(),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return transferable;
            }
        };
        SwingUtilities.invokeAndWait(() -> dropTarget.drop(drop));
        List<JLabel> cards = TestSupport.cards(window);
        assertEquals(2, cards.size());
        assertTrue(cards.get(0).getToolTipText().contains("DropA"));
        assertTrue(cards.get(1).getToolTipText().contains("DropB"));
        // Each theme was unpacked into its own folder under wallpaper, its jar included.
        assertTrue(new File("wallpaper/DropA/render.jar").isFile());
        assertTrue(new File("wallpaper/DropB/render.jar").isFile());
        window.dispose();
    }

    /** Unpacks themes A and B and writes the config.properties that importing them leaves. */
    private MainWindowsRenderer restoreTwoThemes() throws Exception {
        // Constructing the parsers unpacks both themes into wallpaper/A and wallpaper/B without
        // the window.
        ZipParser a = new ZipParser(TestSupport.themeZip(zips, "A", RenderA.class));
        ZipParser b = new ZipParser(TestSupport.themeZip(zips, "B", RenderB.class));
        Properties properties = new Properties();
        // Lists B before A, ';'-separated, in the format that closing the window writes; start
        // then restores the cards in that order, B at index 0 and A at index 1.
        properties.setProperty("configFilePath", b.getConfigFile() + ";" + a.getConfigFile());
        properties.setProperty("lastWallpaperPath", b.getUnzippedFolderPath() + ";" + a.getUnzippedFolderPath());
        try (FileOutputStream output = new FileOutputStream("config.properties")) {
            properties.store(output, null);
        }
        return TestSupport.start();
    }

    private static JMenuItem cardItem(JLabel card, String text) {
        // Scans the card's popup menu for the item with exactly this text and fails the test if
        // none has it.
        for (int i = 0; i < card.getComponentPopupMenu().getComponentCount(); i++) {
            JMenuItem item = (JMenuItem) card.getComponentPopupMenu().getComponent(i);
            if (text.equals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError("no card item " + text);
    }

    @Test
    void restoreShowsEachThemeOnce() throws Exception {
        MainWindowsRenderer window = restoreTwoThemes();
        List<JLabel> cards = TestSupport.cards(window);
        // Two cards appear, although each theme is named in both configFilePath and
        // lastWallpaperPath.
        assertEquals(2, cards.size());
        assertTrue(cards.get(0).getToolTipText().contains("名称: B"));
        assertTrue(cards.get(1).getToolTipText().contains("名称: A"));
        window.dispose();
    }

    @Test
    void applyRunsOnlyTheCardsTheme() throws Exception {
        MainWindowsRenderer window = restoreTwoThemes();
        // Card 1 is theme A; the message naming "A" is answered before the render counts are
        // checked.
        TestSupport.clickLater(cardItem(TestSupport.cards(window).get(1), "装配"));
        assertTrue(TestSupport.answer(JOptionPane.OK_OPTION).contains("\"A\""));
        // Lets event-thread work queued by the apply finish before the counts are read.
        TestSupport.flushEdt();
        assertEquals(1, RenderA.calls);
        // B's render class never ran, so applying touched only the card's own theme.
        assertEquals(0, RenderB.calls);
        window.dispose();
    }

    @Test
    void deleteRemovesOnlyTheCardsTheme() throws Exception {
        MainWindowsRenderer window = restoreTwoThemes();
        // Card 0 is theme B; deleting it must leave theme A's card and unpacked files untouched.
        TestSupport.clickLater(cardItem(TestSupport.cards(window).get(0), "删除"));
        TestSupport.answer(JOptionPane.YES_OPTION);
        List<JLabel> cards = TestSupport.cards(window);
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).getToolTipText().contains("名称: A"));
        assertFalse(new File("wallpaper/B").exists());
        assertTrue(new File("wallpaper/A/config.json").isFile());
        window.dispose();
    }
}
