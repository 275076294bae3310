/*
 * Reads a theme JSON file once, in the constructor, and holds its name, description, icon path and
 * class-file list. Each classFiles entry is resolved against the wallpaper directory and kept as
 * an absolute path only if it exists and stays inside that directory once canonicalized; other
 * entries are dropped without error.
 */
package org.prisanex.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigurationParser {
    private String themeName;
    private String themeDescription;
    private String iconPath;
    /**
     * Stays empty when classFiles is absent; the getter returns this list itself, so callers share
     * it.
     */
    private List<String> classFilePaths = new ArrayList<>();

    public ConfigurationParser(File jsonFile, File wallpaperDir) throws IOException {
        parseJsonFile(jsonFile, wallpaperDir);
    }

    private void parseJsonFile(File jsonFile, File wallpaperDir) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(jsonFile)) {
            JSONObject jsonObject = new JSONObject(new JSONTokener(inputStream));
            // getString throws JSONException when any of these three keys is missing or not a
            // string, failing the constructor.
            themeName = jsonObject.getString("themeName");
            themeDescription = jsonObject.getString("description");
            iconPath = jsonObject.getString("iconPath");
            // optJSONArray gives null instead of throwing when the key is absent or not an array.
            JSONArray classFiles = jsonObject.optJSONArray("classFiles");
            if (classFiles != null) {
                for (int i = 0; i < classFiles.length(); i++) {
                    String relativeClassPath = classFiles.getString(i);
                    File classFile = new File(wallpaperDir, relativeClassPath);
                    // With wallpaperDir /w, "../x.jar" canonicalizes to /x.jar, fails the check
                    // and is skipped.
                    if (isInsideDirectory(classFile, wallpaperDir) && classFile.exists()) {
                        classFilePaths.add(classFile.getAbsolutePath());
                    }
                }
            }
        }
    }
    private static boolean isInsideDirectory(File file, File dir) throws IOException {
        // A null dir means the working directory; canonical paths resolve "." and ".." and
        // symbolic links.
        Path base = (dir == null ? new File("") : dir).getCanonicalFile().toPath();
        Path target = file.getCanonicalFile().toPath();
        // Path.startsWith compares whole name elements, so /w2/a.jar is not inside /w.
        return target.startsWith(base);
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeDescription() {
        return themeDescription;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<String> getClassFilePaths() {
        return classFilePaths;
    }
}
