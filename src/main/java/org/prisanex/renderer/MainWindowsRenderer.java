/*
 * Builds the main window of a theme and wallpaper tool: a scrollable column of theme cards above a
 * read-only import log. Themes come in from a file chooser or as dropped zip files. Each one goes
 * through ZipParser, becomes a card via updateUIWithTheme and is recorded by saveImportHistory in
 * the shared properties object. At start-up, loadProperties reads config.properties, rebuilds one
 * card per stored configuration file and refills the log; on close, saveProperties writes the same
 * object back after collapsing duplicate paths. Cards are built on the Swing event thread through
 * invokeLater, and each card's popup menu can delete its theme folder or hand the theme's class
 * file paths to LoadingClass.
 */
package org.prisanex.renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.prisanex.Main;
import org.prisanex.load.LoadingClass;
import org.prisanex.parser.ConfigurationParser;
import org.prisanex.parser.ZipParser;

// 主窗口类，继承自JFrame
public class MainWindowsRenderer extends JFrame {
  /**
   * Column of theme cards, appended in the order themes are loaded or imported, and removed one at
   * a time by a card's delete item.
   */
  private JPanel themePanel;
  /**
   * Read-only log filled from the importHistory property at start-up; imports made during this
   * session go into properties but are not appended here.
   */
  private JTextArea importHistoryArea;
  /**
   * Parser of the most recent import; each import replaces it, while queued card-building work
   * keeps its own reference.
   */
  private ZipParser zipParser;
  /**
   * In-memory copy of config.properties shared by loading, import recording, the preferences
   * dialog and saving; configFilePath, lastWallpaperPath and importHistory hold
   * semicolon-separated lists.
   */
  private Properties properties = new Properties();

  public MainWindowsRenderer() {
    // 设置窗口标题、大小和图标
    setTitle("OpenWallpaper -- 自定义美化你的桌面");
    setSize(800, 600);

    // Resolved against the working directory; the 50x50 scaled image is reused as the About dialog
    // icon.
    ImageIcon originalIcon = new ImageIcon("icon.png");
    Image scaledImage = originalIcon.getImage().getScaledInstance(50, 50, Image.SCALE_SMOOTH);
    setIconImage(scaledImage);

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setLocationRelativeTo(null);
    getContentPane().setBackground(Color.BLACK);

    // 创建菜单栏和设置默认布局
    JMenuBar menuBar = createMenuBar();
    setJMenuBar(menuBar);
    JPanel mainPanel = new JPanel(new BorderLayout());
    add(mainPanel);
    themePanel = new JPanel();

    themePanel.setLayout(new BoxLayout(themePanel, BoxLayout.Y_AXIS));
    JScrollPane scrollPane = new JScrollPane(themePanel);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    // getUnitIncrement receives the wheel direction, so one notch down (1) advances by the bar's
    // unit increment and one notch up (-1) moves back by it; the scroll bar model clamps the new
    // value to its range.
    themePanel.addMouseWheelListener(e -> {
      int notches = e.getWheelRotation();
      scrollPane.getVerticalScrollBar().setValue(
          scrollPane.getVerticalScrollBar().getValue() + notches * scrollPane.getVerticalScrollBar().getUnitIncrement(notches)
      );
      themePanel.revalidate();
      themePanel.repaint();
    });
    // Preferred size of 10 rows by 50 columns; with line wrapping, long records wrap instead of
    // needing horizontal scrolling.
    importHistoryArea = new JTextArea(10, 50);
    importHistoryArea.setEditable(false);
    importHistoryArea.setLineWrap(true);
    JScrollPane historyScrollPane = new JScrollPane(importHistoryArea);
    historyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    mainPanel.add(historyScrollPane, BorderLayout.SOUTH);
    // loadProperties must run before applySettings, which reads font and colours from the loaded
    // properties; in the other order the built-in defaults would always apply.
    loadProperties();
    applySettings();
    // These index lookups depend on createMenuBar's order: menu 0 holds import then preferences,
    // and menu 1 holds About.
    JMenuItem importZipItem = menuBar.getMenu(0).getItem(0);
    importZipItem.addActionListener(e -> importTheme());
    JMenuItem preferencesItem = menuBar.getMenu(0).getItem(1);

    preferencesItem.addActionListener(e -> {
      // The dialog receives this same Properties object, so any values it puts there are what
      // saveProperties later writes.
      PreferencesDialog preferencesDialog = new PreferencesDialog(this, properties);
      preferencesDialog.setVisible(true);
    });

    JMenuItem aboutItem = menuBar.getMenu(1).getItem(0);
    ImageIcon icon = new ImageIcon(scaledImage);
    aboutItem.addActionListener(e -> {
      // Written as HTML so JOptionPane renders the heading, rules and line breaks; version,
      // creation time and author are read from Main each time the item is chosen.
      String message = "<html>" +
          "<div style='text-align: center;'>" +
          "<h2 style='font-weight: bold;'>OpenWallpaper</h2>" +
          "<hr style='width: 50%; margin: auto; border: 1px solid #000;'>" +
          "</div>" +
          "<div style='font-size: small;'>" +
          "版本: " + Main.version + "<br>" +
          "创建时间: " + Main.creationTime + "<br>" +
          "作者: " + Main.author + "<br>" +
          "介绍: 这是一个开源免费的<br>自定义壁纸渲染修改工具。" +
          "</div>" +
          "<hr style='width: 50%; margin: auto; border: 1px solid #000;'>" +
          "</html>";

      JOptionPane.showMessageDialog(
          null,
          message,
          "关于我们",
          JOptionPane.INFORMATION_MESSAGE,
          icon
      );
    });
    // The drop target covers the whole main panel, both the card area and the log.
    enableDragAndDrop(mainPanel);
    // JFrame hands windowClosing to listeners before its EXIT_ON_CLOSE handling ends the process,
    // so the properties get written on close.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent windowEvent) {
        saveProperties();
      }
    });

    // Runs last so it sees both finished menus and their items.
    customizeMenuBar(menuBar);
  }

  /**
   * The order of menus and items here is what the constructor's getMenu and getItem indexes rely
   * on.
   */
  private JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    JMenu settingsMenu = new JMenu("设置");
    JMenuItem importZipItem = new JMenuItem("导入主题");
    JMenuItem preferencesItem = new JMenuItem("首选项设置");
    settingsMenu.add(importZipItem);
    settingsMenu.add(preferencesItem);
    JMenu aboutMenu = new JMenu("关于");
    JMenuItem aboutItem = new JMenuItem("关于我们");
    aboutMenu.add(aboutItem);
    menuBar.add(settingsMenu);
    menuBar.add(aboutMenu);

    return menuBar;
  }

  /**
   * Gives each top-level menu and each item a white background, black text and a light grey hover
   * colour, switched by enter and exit listeners; getMenuComponents reaches the items inside each
   * menu's popup.
   */
  private void customizeMenuBar(JMenuBar menuBar) {
    menuBar.setBackground(Color.WHITE);
    menuBar.setOpaque(true);
    for (Component menu : menuBar.getComponents()) {
      if (menu instanceof JMenu jMenu) {
        jMenu.setBackground(Color.WHITE);
        jMenu.setForeground(Color.BLACK);
        jMenu.setBorderPainted(true);
        jMenu.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseEntered(MouseEvent e) {
            jMenu.setBackground(new Color(230, 230, 230));
          }

          @Override
          public void mouseExited(MouseEvent e) {
            jMenu.setBackground(Color.WHITE);
          }
        });
        for (Component menuItem : jMenu.getMenuComponents()) {
          if (menuItem instanceof JMenuItem jMenuItem) {
            jMenuItem.setBackground(Color.WHITE);
            jMenuItem.setForeground(Color.BLACK);
            jMenuItem.setBorderPainted(true);
            jMenuItem.setOpaque(true);
            jMenuItem.addMouseListener(new MouseAdapter() {
              @Override
              public void mouseEntered(MouseEvent e) {
                jMenuItem.setBackground(new Color(230, 230, 230));
              }

              @Override
              public void mouseExited(MouseEvent e) {
                jMenuItem.setBackground(Color.WHITE);
              }
            });
          }
        }
      }
    }
  }

  /**
   * Cancelling the chooser does nothing, and an IOException from ZipParser shows an error and
   * records nothing. updateUIWithTheme only queues the card, so saveImportHistory runs before the
   * card appears.
   */
  private void importTheme() {
    JFileChooser fileChooser = new JFileChooser();
    int result = fileChooser.showOpenDialog(null);
    if (result == JFileChooser.APPROVE_OPTION) {
      File selectedFile = fileChooser.getSelectedFile();
      try {
        zipParser = new ZipParser(selectedFile);
        updateUIWithTheme(zipParser);
        saveImportHistory(zipParser);
      } catch (IOException ioException) {
        JOptionPane.showMessageDialog(null, "无法加载ZIP文件", "错误", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  /**
   * UIManager defaults only reach components created afterwards, so themePanel, the log and the
   * menus keep their look, while labels built later in cards take this font and text colour.
   * Color.decode accepts values like "#FFFFFF"; a value it cannot parse throws
   * NumberFormatException out of the constructor.
   */
  private void applySettings() {
    // 从Properties中获取字体、文字颜色和背景颜色的设置
    String selectedFontName = properties.getProperty("fontName", "Dialog");
    Color textColor = Color.decode(properties.getProperty("textColor", "#FFFFFF"));
    Color backgroundColor = Color.decode(properties.getProperty("backgroundColor", "#000000"));

    // 将设置应用于UIManager，以便所有新创建的组件都使用这些设置
    UIManager.put("Label.font", new Font(selectedFontName, Font.PLAIN, 16));
    UIManager.put("Panel.background", backgroundColor);
    UIManager.put("Button.background", backgroundColor);
    UIManager.put("Button.foreground", textColor);
    UIManager.put("Label.foreground", textColor);
  }
  /**
   * If config.properties cannot be opened, the IOException is caught and nothing loads: no cards,
   * no history, and applySettings falls back to its defaults.
   */
  private void loadProperties() {
    try (FileInputStream input = new FileInputStream("config.properties")) {
      properties.load(input);

      // Load configurations
      String configFilePaths = properties.getProperty("configFilePath");
      if (configFilePaths != null) {
        // Trimming, skipping blanks and a LinkedHashSet drop duplicates while keeping first-seen
        // order, e.g. "a; b;;a" yields a then b; since saveImportHistory prepends, newest themes
        // come first.
        String[] configFiles = configFilePaths.split(";");
        Set<String> uniqueConfigFiles = new LinkedHashSet<>();

        for (String configFilePath : configFiles) {
          String trimmedPath = configFilePath.trim();
          if (!trimmedPath.isEmpty()) {
            uniqueConfigFiles.add(trimmedPath);
          }
        }

        for (String uniqueConfigFile : uniqueConfigFiles) {
          File configFile = new File(uniqueConfigFile);
          // A missing file shows one dialog for that path, and the loop goes on with the rest.
          if (configFile.exists()) {
            try {
              ConfigurationParser configurationParser = new ConfigurationParser(configFile, configFile.getParentFile());

              // Each theme comes back once, from the folder of its own config.json
              updateUIWithConfiguration(configurationParser, configFile.getParent());

            } catch (IOException e) {
              e.printStackTrace();
              JOptionPane.showMessageDialog(this, "无法加载配置文件: " + configFile.getAbsolutePath(), "错误", JOptionPane.ERROR_MESSAGE);
            }
          } else {
            JOptionPane.showMessageDialog(this, "配置文件不存在: " + configFile.getAbsolutePath(), "错误", JOptionPane.ERROR_MESSAGE);
          }
        }
      }

      // Load last import time
      final String lastImportTimes = properties.getProperty("lastImportTime");
      // saveProperties stores a single timestamp here, so this loop normally prints one line.
      if (lastImportTimes != null) {
        String[] importTimes = lastImportTimes.split(";");
        for (String importTime : importTimes) {
          String trimmedTime = importTime.trim();
          if (!trimmedTime.isEmpty()) {
            System.out.println("最后导入的时间: " + trimmedTime);
          }
        }
      }

      // Reached only when config.properties was read successfully.
      loadImportHistory();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * The card panel and theme folder are captured per card, so delete acts only on the card that
   * opened this menu.
   */
  private JPopupMenu createPopupMenu(JPanel themeInfoPanel, String themeName, ConfigurationParser configurationParser, File themeFolder) {
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem deleteItem = new JMenuItem("删除");
    deleteItem.addActionListener(e -> {
      int confirm = JOptionPane.showConfirmDialog(
          MainWindowsRenderer.this,
          "您确定要删除主题 \"" + themeName + "\" 吗?",
          "确认删除",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE
      );
      // Only the card and folder are removed; the paths stay in configFilePath and
      // lastWallpaperPath. For a card rebuilt at start-up, the folder is the config file's parent,
      // so the next start reports that config file as missing.
      if (confirm == JOptionPane.YES_OPTION) {
        themePanel.remove(themeInfoPanel);
        themePanel.revalidate();
        themePanel.repaint();
        deleteFolder(themeFolder);
        System.out.println(themeFolder);
      }
    });
    JMenuItem configureItem = new JMenuItem("装配");
    configureItem.addActionListener(e -> {
      // The message dialog is modal, so LoadingClass is created and load called only after the
      // user closes it.
      JOptionPane.showMessageDialog(MainWindowsRenderer.this, "装配主题 \"" + themeName + "\" 的操作", "装配主题", JOptionPane.INFORMATION_MESSAGE);
      LoadingClass loadingClass = new LoadingClass(configurationParser.getClassFilePaths());
      loadingClass.load();
    });
    popupMenu.add(deleteItem);
    popupMenu.add(configureItem);
    return popupMenu;
  }

  /**
   * Deletes depth-first, because File.delete cannot remove a directory that still has contents;
   * listFiles returns null on an I/O error, and then only the delete of the folder itself is
   * tried.
   */
  private void deleteFolder(File folder) {
    if (folder.isDirectory()) {
      File[] files = folder.listFiles();
      if (files != null) {
        for (File file : files) {
          deleteFolder(file);
        }
      }
    }
    folder.delete();
  }

  /**
   * The second argument is a semicolon list of theme folders; loadProperties passes a single
   * folder, the config file's parent. A null list adds no cards but still revalidates. Each
   * folder's icon is found at folder + separator + getIconPath().
   */
  private void updateUIWithConfiguration(ConfigurationParser configurationParser, String lastWallpaperPaths) {
    SwingUtilities.invokeLater(() -> {
      String themeName = configurationParser.getThemeName();
      String themeDescription = configurationParser.getThemeDescription();

      String[] wallpaperPaths;
      if (lastWallpaperPaths != null) {
        wallpaperPaths = lastWallpaperPaths.split(";");
      } else {
        wallpaperPaths = new String[]{};
      }

      for (String wallpaperPath : wallpaperPaths) {
        String trimmedPath = wallpaperPath.trim();
        if (!trimmedPath.isEmpty()) {
          String iconPath = trimmedPath + File.separator + configurationParser.getIconPath();
          ImageIcon icon = new ImageIcon(iconPath);

          // ImageIcon reports width -1 when the image failed to load; that folder is skipped with
          // a dialog and the remaining folders still get cards.
          if (icon.getIconWidth() == -1) {
            JOptionPane.showMessageDialog(this, "无法加载图标: " + iconPath, "错误", JOptionPane.ERROR_MESSAGE);
            continue;
          }

          JPanel themeInfoPanel = new JPanel();
          themeInfoPanel.setLayout(new BoxLayout(themeInfoPanel, BoxLayout.Y_AXIS));
          themeInfoPanel.setBackground(new Color(0, 0, 0, 0));
          themeInfoPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
          // The 150x200 card leaves 50 pixels below the 150x150 icon for the 5-pixel strut and the
          // separator.
          themeInfoPanel.setPreferredSize(new Dimension(150, 200));

          JLabel themeIconLabel = new JLabel(new ImageIcon(createRoundedImage(icon.getImage(), 150, 150)));
          themeIconLabel.setToolTipText("<html>名称: " + themeName + "<br>详细信息: " + themeDescription + "</html>");
          themeIconLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
          themeInfoPanel.add(themeIconLabel);
          themeInfoPanel.add(Box.createVerticalStrut(5));
          themeInfoPanel.add(createSeparator());

          // The popup gets this folder, so its delete removes exactly the directory the icon was
          // read from.
          JPopupMenu popupMenu = createPopupMenu(themeInfoPanel, themeName, configurationParser, new File(trimmedPath));
          themeIconLabel.setComponentPopupMenu(popupMenu);

          // isPopupTrigger is checked on both press and release because platforms differ in which
          // of the two events opens a popup.
          themeIconLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
              if (e.isPopupTrigger()) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
              }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
              if (e.isPopupTrigger()) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
              }
            }
          });

          // Cards are added inside the loop, then the panel is laid out and repainted once after
          // it.
          themePanel.add(themeInfoPanel);
        }
      }

      themePanel.revalidate();
      themePanel.repaint();
    });
  }



  /**
   * Records are stored newest first; Java's split drops trailing empty strings, so "B;A;" gives
   * two lines, B then A.
   */
  private void loadImportHistory() {
    String history = properties.getProperty("importHistory", "");
    if (!history.isEmpty()) {
      String[] records = history.split(";");
      for (String record : records) {
        importHistoryArea.append(record + "\n");
      }
    }
  }

  /**
   * Each list is prepended: with importHistory empty, record R is stored as "R;", and a later
   * import S makes it "S;R;". The config path is added only when the file exists; otherwise a
   * dialog shows, but the history and wallpaper path have already been recorded.
   */
  private void saveImportHistory(ZipParser zipParser) {
    // 记录当前导入的时间
    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String record = String.format("%s - %s (导入时间: %s)",
        zipParser.getThemeName(),
        zipParser.getThemeDescription(),
        currentTime);

    String existingHistory = properties.getProperty("importHistory", "");
    existingHistory = record + ";" + existingHistory;
    properties.setProperty("importHistory", existingHistory);

    // 保存解压文件夹的路径
    String lastWallpaperPath = zipParser.getUnzippedFolderPath().getAbsolutePath();
    String existingWallpaperPaths = properties.getProperty("lastWallpaperPath", "");
    existingWallpaperPaths = lastWallpaperPath + ";" + existingWallpaperPaths;
    properties.setProperty("lastWallpaperPath", existingWallpaperPaths);

    // 保存配置文件路径，并检查文件是否存在
    File configFile = zipParser.getConfigFile();
    if (configFile != null && configFile.exists()) {
      String existingConfigPaths = properties.getProperty("configFilePath", "");
      existingConfigPaths = configFile.getAbsolutePath() + ";" + existingConfigPaths;
      properties.setProperty("configFilePath", existingConfigPaths);
    } else {
      JOptionPane.showMessageDialog(this, "配置文件路径无效，无法保存", "错误", JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * ARGB keeps the pixels outside the clip transparent; arcs of 30 give 15-pixel corner radii, and
   * the image is stretched to width by height regardless of its aspect ratio.
   */
  private BufferedImage createRoundedImage(Image image, int width, int height) {
    BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = bufferedImage.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setClip(new RoundRectangle2D.Double(0, 0, width, height, 30, 30));
    g2d.drawImage(image, 0, 0, width, height, null);
    // Releases the graphics context created on the buffer; the finished pixels stay in the
    // returned image.
    g2d.dispose();
    return bufferedImage;
  }

  private JSeparator createSeparator() {
    JSeparator separator = new JSeparator();
    // A preferred size of 100 by 1 keeps the separator a thin line under the icon.
    separator.setPreferredSize(new Dimension(100, 1));
    return separator;
  }

  /**
   * Only the drop callback has work; the drag callbacks are left empty.
   */
  private void enableDragAndDrop(JPanel panel) {
    new DropTarget(panel, new DropTargetListener() {
      @Override
      public void dragEnter(DropTargetDragEvent dtde) {
      }

      @Override
      public void dragOver(DropTargetDragEvent dtde) {
      }

      @Override
      public void dropActionChanged(DropTargetDragEvent dtde) {
      }

      @Override
      public void dragExit(DropTargetEvent dte) {
      }

      @Override
      public void drop(DropTargetDropEvent dtde) {
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          // javaFileListFlavor yields the dropped files as a list, cast here to List<File>.
          List<File> files = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
          for (File file : files) {
            // The check is case-sensitive, so "THEME.ZIP" and directories are skipped without a
            // message.
            if (file.isFile() && file.getName().endsWith(".zip")) {
              zipParser = new ZipParser(file);
              updateUIWithTheme(zipParser);
              saveImportHistory(zipParser);
            }
          }
          dtde.dropComplete(true);
        } catch (Exception e) {
          e.printStackTrace();
          dtde.dropComplete(false);
          JOptionPane.showMessageDialog(null, "无法加载ZIP文件", "错误", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
  }

  /**
   * The lambda uses the parameter, not the field, so a later import replacing zipParser does not
   * change this card. The icon path is used as returned; if it fails to load, no card is added,
   * yet the caller still saves the history.
   */
  private void updateUIWithTheme(ZipParser zipParser) {
    SwingUtilities.invokeLater(() -> {
      String themeName = zipParser.getThemeName();
      String themeDescription = zipParser.getThemeDescription();
      String iconPath = zipParser.getIconPath();
      ImageIcon icon = new ImageIcon(iconPath);

      if (icon.getIconWidth() == -1) {
        JOptionPane.showMessageDialog(this, "无法加载图标: " + iconPath, "错误", JOptionPane.ERROR_MESSAGE);
        return;
      }

      JPanel themeInfoPanel = new JPanel();
      themeInfoPanel.setLayout(new BoxLayout(themeInfoPanel, BoxLayout.Y_AXIS));
      themeInfoPanel.setBackground(new Color(0, 0, 0, 0));
      themeInfoPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
      themeInfoPanel.setPreferredSize(new Dimension(150, 200));

      JLabel themeIconLabel = new JLabel(new ImageIcon(createRoundedImage(icon.getImage(), 150, 150)));
      themeIconLabel.setToolTipText("<html>名称: " + themeName + "<br>详细信息: " + themeDescription + "</html>");
      themeIconLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
      themeInfoPanel.add(themeIconLabel);
      themeInfoPanel.add(Box.createVerticalStrut(5));
      themeInfoPanel.add(createSeparator());
      // The popup gets this import's configuration parser and unzipped folder, so delete removes
      // the extracted theme.
      themeIconLabel.setComponentPopupMenu(createPopupMenu(themeInfoPanel, themeName, zipParser.getConfigurationParser(), zipParser.getUnzippedFolderPath()));
      themePanel.add(themeInfoPanel);
      themePanel.revalidate();  // 重新验证 themePanel 以应用更改
      themePanel.repaint();  // 重绘 themePanel
    });
  }

  /**
   * Collapses duplicates in configFilePath and lastWallpaperPath, keeping first occurrences:
   * "b;a;b" becomes "b;a", "a;" becomes "a", and an empty value stays empty. lastImportTime is
   * overwritten with the current time, and importHistory is written unchanged.
   */
  private void saveProperties() {
    try (FileOutputStream output = new FileOutputStream("config.properties")) {
      properties.setProperty("lastImportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

      String existingConfigPaths = properties.getProperty("configFilePath", "");
      Set<String> configPathSet = new LinkedHashSet<>(Arrays.asList(existingConfigPaths.split(";")));
      if (!existingConfigPaths.isEmpty()) {
        configPathSet.addAll(Arrays.asList(existingConfigPaths.split(";")));
      }
      properties.setProperty("configFilePath", String.join(";", configPathSet));
      String lastWallpaperPath = properties.getProperty("lastWallpaperPath", "");
      Set<String> wallpaperPathSet = new LinkedHashSet<>(Arrays.asList(lastWallpaperPath.split(";")));
      if (!lastWallpaperPath.isEmpty()) {
        wallpaperPathSet.addAll(Arrays.asList(lastWallpaperPath.split(";")));
      }
      properties.setProperty("lastWallpaperPath", String.join(";", wallpaperPathSet));
      properties.store(output, null);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
