package app.ui;

/**
 * Loads a class by name, for the parts that are reached by reflection.
 */
public final class ClassLoaderUtil {
    private ClassLoaderUtil() {
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
