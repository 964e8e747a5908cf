/*
 * Lazily creates a single shared instance on the first getInstance call and returns that instance
 * afterwards.
 */
package scan.ui;

public final class ScannerSingleton {
    private static ScannerSingleton instance;

    public static ScannerSingleton getInstance() {
        if (instance == null) {
            instance = new ScannerSingleton();
        }
        return instance;
    }
}
