/*
 * Loads plugin jars and starts each one: for every path a URLClassLoader covers the jar, the
 * manifest's Implementation-Render attribute names a class, and that class's static
 * renderEntry(String) is invoked with "1.0". A nonzero int return counts as failure. Errors from
 * one jar are printed and the loop continues with the next.
 */
package org.prisanex.load;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class LoadingClass {
    private List<String> classFilePaths;
    /**
     * Gets each class Class.forName resolved, even when its renderEntry is then missing or fails.
     */
    private List<Class<?>> loadedClasses = new ArrayList<>();

    public LoadingClass(List<String> classFilePaths) {
        this.classFilePaths = classFilePaths;
    }
    public void load() {
        for (String jarFilePath : classFilePaths) {
            // Each jar gets its own loader, which stays open after renderEntry returns, so that
            // what the render class registers can still load classes and resources from that jar.
            try {
                URLClassLoader classLoader = new URLClassLoader(new URL[]{new File(jarFilePath).toURI().toURL()});
                loadJar(jarFilePath, classLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void loadJar(String jarFilePath, URLClassLoader classLoader) {
        // Try-with-resources closes only the JarFile used to read the manifest, not the class
        // loader.
        try (JarFile jarFile = new JarFile(jarFilePath)) {
            Manifest manifest = jarFile.getManifest();
            // A missing manifest or Implementation-Render attribute throws; load() catches and
            // prints it.
            if (manifest == null) {
                throw new RuntimeException("Jar file does not contain a valid manifest.");
            }
            // The manifest names the class whose static renderEntry(String) is invoked
            Attributes attributes = manifest.getMainAttributes();
            String renderClass = attributes.getValue("Implementation-Render");
            if (renderClass == null) {
                throw new RuntimeException("Jar file does not contain a valid render class.");
            }
            invokeRenderEntry(renderClass, classLoader);
        } catch (IOException e) {
            throw new RuntimeException("Error reading jar file.", e);
        }
    }
    private void invokeRenderEntry(String renderClass, URLClassLoader classLoader) {
        try {
            // Passing true runs the class's static initializers now; with the default parent,
            // referenced classes are sought in the parent loader before the jar.
            Class<?> clazz = Class.forName(renderClass, true, classLoader);
            loadedClasses.add(clazz);
            // getDeclaredMethod finds only a method declared on this class itself, taking exactly
            // one String.
            Method renderEntry = clazz.getDeclaredMethod("renderEntry", String.class);
            // A null receiver works only for a static method; a non-int return fails the cast or
            // unboxing and is caught below.
            int errorCode = (int) renderEntry.invoke(null, "1.0");

            if (errorCode != 0) {
                // Thrown only to reach the catch below, which prints it.
                throw new RuntimeException("Render entry failed. errorCode: [" + errorCode + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // The render.jar system property overrides the default jar path.
        LoadingClass loader = new LoadingClass(List.of(System.getProperty("render.jar", "C:\\Users\\Administrator\\MCreatorWorkspaces\\DesktopWallpaperSdk\\build\\libs\\DesktopWallpaperSdk-1.0-SNAPSHOT.jar")));
        loader.load();
    }
}
