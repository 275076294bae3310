/*
 * Shows a modal dialog where the user picks a font family and text and background colors, previews
 * them live, and on save writes them as hex strings into the supplied Properties and into Swing's
 * UIManager defaults. The constructor reads saved values from the Properties, builds the grid of
 * controls, and wires listeners that update the preview label, the buttons and the content pane.
 * Saving copies the current selections into the same Properties object that getProperties returns,
 * then disposes the dialog.
 */
package org.prisanex.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * 首选项对话框，用于设置背景和文字颜色、字体。
 * 基于 Java Swing 的 UI 框架，提供了基本的自定义选择和样式支持。
 */
public class PreferencesDialog extends JDialog {

    // 字体选择器
    private JComboBox<String> fontComboBox;
    // 文本颜色按钮
    private JButton textColorButton;
    // 背景颜色按钮
    private JButton backgroundColorButton;
    /**
     * Start from the saved colors, black text on white when none are saved.
     */
    private Color textColor = Color.BLACK;
    private Color backgroundColor = Color.WHITE;
    private JLabel exampleLabel; // 实时更新示例文本

    // 外部属性配置
    private final Properties properties;

    /**
     * 构造器，初始化首选项对话框。
     *
     * @param parent     父窗口，用于居中显示
     * @param properties 初始属性配置
     */
    public PreferencesDialog(JFrame parent, Properties properties) {
        super(parent, "首选项设置", true);
        this.properties = properties;
        // Color.decode accepts strings like "#FF0000"; these are the same form the save button
        // writes, so saved colors round-trip on the next open.
        textColor = Color.decode(properties.getProperty("textColor", "#000000"));
        backgroundColor = Color.decode(properties.getProperty("backgroundColor", "#FFFFFF"));
        setSize(400, 300);
        setLocationRelativeTo(parent); // 居中显示
        setLayout(new GridLayout(0, 1)); // 简单的网格布局

        // 字体选择标签和下拉框
        JLabel fontLabel = new JLabel("选择字体:");
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        fontComboBox = new JComboBox<>(fonts);
        String currentFont = properties.getProperty("fontName", "当前字体");
        // The selection is set before the listener is attached, so updateExampleFont does not run
        // while exampleLabel is still null; a name not among the installed families leaves the
        // first family selected.
        fontComboBox.setSelectedItem(currentFont);
        fontComboBox.addActionListener(e -> updateExampleFont()); // 实时更新示例字体
        add(fontLabel);
        add(fontComboBox);

        // 示例标签用于显示当前字体样式
        exampleLabel = new JLabel("示例文本: Hello, OpenWallpaper!");
        // Runs once here, after exampleLabel exists, so the preview starts in the selected font.
        updateExampleFont();
        add(exampleLabel);

        // 文本颜色选择按钮
        JLabel textColorLabel = new JLabel("选择文字颜色:");
        textColorButton = new JButton("选择颜色");
        textColorButton.addActionListener(e -> {
            Color chosenColor = JColorChooser.showDialog(this, "选择文字颜色", textColor);
            // showDialog returns null on cancel, and the previous color is then kept.
            if (chosenColor != null) {
                textColor = chosenColor;
                textColorButton.setBackground(textColor);
                exampleLabel.setForeground(textColor); // 更新示例文本颜色
            }
        });
        add(textColorLabel);
        add(textColorButton);

        // 背景颜色选择按钮
        JLabel backgroundColorLabel = new JLabel("选择背景颜色:");
        backgroundColorButton = new JButton("选择颜色");
        backgroundColorButton.addActionListener(e -> {
            Color chosenColor = JColorChooser.showDialog(this, "选择背景颜色", backgroundColor);
            if (chosenColor != null) {
                backgroundColor = chosenColor;
                backgroundColorButton.setBackground(backgroundColor);
                getContentPane().setBackground(backgroundColor); // 更新对话框背景
            }
        });
        add(backgroundColorLabel);
        add(backgroundColorButton);

        // 保存按钮，保存设置并应用
        JButton saveButton = new JButton("保存");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // 保存属性
                properties.setProperty("fontName", (String) fontComboBox.getSelectedItem());
                // The mask drops the alpha byte, so opaque red 0xFFFF0000 becomes 0xFF0000 and is
                // written as "#FF0000", six uppercase hex digits.
                properties.setProperty("textColor", String.format("#%06X", (0xFFFFFF & textColor.getRGB())));
                properties.setProperty("backgroundColor", String.format("#%06X", (0xFFFFFF & backgroundColor.getRGB())));
                // UIManager defaults are read when components install their UI, so these values
                // reach components created after this call.
                applySettings();
                PreferencesDialog.this.dispose();
            }
        });
        add(saveButton);
    }

    /**
     * 更新示例标签的字体。
     */
    private void updateExampleFont() {
        String selectedFont = (String) fontComboBox.getSelectedItem();
        // A family name the system lacks makes Font fall back to a default logical font rather
        // than failing.
        exampleLabel.setFont(new Font(selectedFont, Font.PLAIN, 16));
    }

    /**
     * 应用设置，写入 UIManager 的默认值。
     */
    private void applySettings() {
        // 应用字体设置
        UIManager.put("Label.font", new Font((String) fontComboBox.getSelectedItem(), Font.PLAIN, 16));

        // 应用颜色设置
        UIManager.put("Panel.background", backgroundColor);
        UIManager.put("Button.background", backgroundColor);
        UIManager.put("Button.foreground", textColor);
        UIManager.put("Label.foreground", textColor);
    }

    /**
     * 获取当前属性配置。
     *
     * @return 当前用户设置的属性
     */
    public Properties getProperties() {
        // This is the same object passed to the constructor, so it reflects values written by the
        // save button.
        return properties;
    }
}
