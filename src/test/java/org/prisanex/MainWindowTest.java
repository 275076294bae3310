/*
 * Drives the program's main window the way a user would and checks what it shows and what it
 * saves. Each test starts from a cleaned working directory and opens the window with
 * TestSupport.start. It clicks menu items later on the event thread, so the modal dialogs they
 * open don't block the test, and then answers those dialogs from the test thread. Saved settings
 * are checked by reading config.properties back after TestSupport.close has run the window's
 * closing listeners.
 */
package org.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.prisanex.renderer.MainWindowsRenderer;

/** The main window: start, preferences, about, save on close. */
class MainWindowTest {
    @BeforeEach
    void clean() {
        // Removes config.properties, the wallpaper folder and startup.list, so settings or themes
        // saved by an earlier test cannot change what the window restores.
        TestSupport.cleanWorkingDirectory();
    }

    /**
     * Reads config.properties from the working directory; if closing wrote no such file, the
     * FileInputStream throws and the test fails.
     */
    static Properties savedProperties() throws Exception {
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream("config.properties")) {
            properties.load(input);
        }
        return properties;
    }

    @Test
    void startOpensWindowWithMenus() throws Exception {
        MainWindowsRenderer window = TestSupport.start();
        JMenuBar menuBar = window.getJMenuBar();
        assertTrue(window.isShowing());
        // The first menu holds the two items checked below, and the second menu holds one.
        assertEquals("设置", menuBar.getMenu(0).getText());
        assertEquals("导入主题", menuBar.getMenu(0).getItem(0).getText());
        assertEquals("首选项设置", menuBar.getMenu(0).getItem(1).getText());
        assertEquals("关于", menuBar.getMenu(1).getText());
        assertEquals("关于我们", menuBar.getMenu(1).getItem(0).getText());
        window.dispose();
    }

    @Test
    void preferencesSaveStoresFontAndKeepsSavedColours() throws Exception {
        // Seeds both colours before start, so the test can show that saving the preferences
        // dialog, where only the font is changed, keeps them.
        Files.writeString(Path.of("config.properties"), "textColor=#123456\nbackgroundColor=#654321\n");
        MainWindowsRenderer window = TestSupport.start();
        TestSupport.clickLater(TestSupport.menuItem(window, "首选项设置"));
        JComboBox<?> fonts = TestSupport.awaitDialog(JComboBox.class);
        // The font list's last entry becomes the value that fontName must hold after closing.
        String font = (String) fonts.getItemAt(fonts.getItemCount() - 1);
        SwingUtilities.invokeAndWait(() -> fonts.setSelectedItem(font));
        // Clicks the button labelled 保存 on the event thread and waits, so the checks below run
        // after the save.
        for (JButton button : TestSupport.find(SwingUtilities.getRootPane(fonts), JButton.class)) {
            if ("保存".equals(button.getText())) {
                SwingUtilities.invokeAndWait(button::doClick);
            }
        }
        // The seeded textColor 0x123456 shows up as the label foreground, so the saved colour was
        // applied as well as kept.
        assertEquals(new Color(0x123456), UIManager.getColor("Label.foreground"));
        TestSupport.close(window);
        Properties saved = savedProperties();
        assertEquals(font, saved.getProperty("fontName"));
        assertEquals("#123456", saved.getProperty("textColor"));
        assertEquals("#654321", saved.getProperty("backgroundColor"));
    }

    @Test
    void aboutShowsVersion() throws Exception {
        MainWindowsRenderer window = TestSupport.start();
        TestSupport.clickLater(TestSupport.menuItem(window, "关于我们"));
        assertTrue(TestSupport.answer(JOptionPane.OK_OPTION).contains("版本: 1.0.0"));
        window.dispose();
    }

    @Test
    void closingSavesImportsAndTime() throws Exception {
        // Object.class only names the render class in the jar's manifest; the theme is imported
        // here, not applied.
        File zip = TestSupport.themeZip(new File("zips"), "Saved", Object.class);
        MainWindowsRenderer window = TestSupport.start();
        TestSupport.clickLater(TestSupport.menuItem(window, "导入主题"));
        TestSupport.chooseFile(zip);
        TestSupport.close(window);
        Properties saved = savedProperties();
        File folder = new File("wallpaper", "Saved").getAbsoluteFile();
        // Both keys hold ';'-separated lists with the newly imported theme first: the absolute
        // paths of wallpaper/Saved/config.json and wallpaper/Saved.
        assertEquals(new File(folder, "config.json").getPath(), saved.getProperty("configFilePath").split(";")[0]);
        assertEquals(folder.getPath(), saved.getProperty("lastWallpaperPath").split(";")[0]);
        assertTrue(saved.getProperty("importHistory").startsWith("Saved - Saved description"));
        assertNotNull(saved.getProperty("lastImportTime"));
    }
}
