package org.prisanex.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;

/**
 * Unpacks a theme zip into wallpaper/&lt;zip name&gt; in the working directory and reads its
 * config.json.
 */
public class ZipParser {
    private final File unzippedFolder;
    private final File configFile;
    private final ConfigurationParser configurationParser;

    /**
     * Unpacks the zip and reads the config.json at the top of the unpacked folder.
     *
     * @param zipFile the theme zip
     * @throws IOException if the file is not a zip, has no config.json, or config.json is invalid
     */
    public ZipParser(File zipFile) throws IOException {
        String folderName = zipFile.getName().replaceFirst("(?i)\\.zip$", "");
        unzippedFolder = new File("wallpaper", folderName).getAbsoluteFile();
        extract(zipFile, unzippedFolder.toPath());
        configFile = new File(unzippedFolder, "config.json");
        // A missing config.json ends in ConfigurationParser's FileNotFoundException.
        try {
            configurationParser = new ConfigurationParser(configFile, unzippedFolder);
        } catch (JSONException e) {
            throw new IOException("Invalid config.json in " + zipFile, e);
        }
    }

    private static void extract(File zipFile, Path folder) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Files.createDirectories(folder);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path target = folder.resolve(entry.getName()).normalize();
                if (!target.startsWith(folder)) {
                    throw new IOException("Entry outside the theme folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (InputStream input = zip.getInputStream(entry)) {
                        Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * @return the theme's name from config.json
     */
    public String getThemeName() {
        return configurationParser.getThemeName();
    }

    /**
     * @return the theme's description from config.json
     */
    public String getThemeDescription() {
        return configurationParser.getThemeDescription();
    }

    /**
     * @return the icon file's path inside the unpacked folder
     */
    public String getIconPath() {
        return new File(unzippedFolder, configurationParser.getIconPath()).getPath();
    }

    /**
     * @return the parsed config.json, with the theme's class file paths
     */
    public ConfigurationParser getConfigurationParser() {
        return configurationParser;
    }

    /**
     * @return the folder the theme was unpacked into
     */
    public File getUnzippedFolderPath() {
        return unzippedFolder;
    }

    /**
     * @return the theme's config.json
     */
    public File getConfigFile() {
        return configFile;
    }
}
