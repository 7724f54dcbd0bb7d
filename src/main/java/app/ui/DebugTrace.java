/*
 * Static debugging hooks. When the public, mutable DEBUG flag is true, the two exception methods
 * only call getStackTrace; the read, write, field and struct event methods have empty bodies.
 */
package app.ui;

public final class DebugTrace {
    public static void logException(Exception ex) {
        if (DEBUG) {
            ex.getStackTrace();
        }
    }

    public static void reportException(Exception ex) {
        if (DEBUG) {
            ex.getStackTrace();
        }
    }

    public static void onReadBegin() {
    }

    public static void onReadEnd() {
    }

    public static void onWriteBegin() {
    }

    public static void onFieldEnd() {
    }

    public static void onStructBegin() {
    }

    public static void onStructEnd() {
    }

    public static boolean DEBUG = false;
}
