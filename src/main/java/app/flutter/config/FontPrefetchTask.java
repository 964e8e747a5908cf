/*
 * A Runnable that, when run, asks the host's loader's JNI bridge to prefetch the default font
 * manager.
 */
package app.flutter.config;

public final class FontPrefetchTask implements Runnable {
    public final ErrorResponses host;

    public FontPrefetchTask(ErrorResponses host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.loader.flutterJNI.prefetchDefaultFontManager();
    }
}
