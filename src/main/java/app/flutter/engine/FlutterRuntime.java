/*
 * Holds one process-wide runtime made of an engine handle, a FlutterJNI.c_2 factory and a worker
 * executor. getInstance creates it on first use through Builder. build gives each part that is
 * still null a default value, and it creates the engine last so the engine gets the same executor
 * the runtime exposes.
 */
package app.flutter.engine;

import app.flutter.config.EngineHandle;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class FlutterRuntime {

    private static FlutterRuntime instance;
    private EngineHandle engine;
    private FlutterJNI.c_2 jniFactory;
    private ExecutorService workerExecutor;

    FlutterRuntime(EngineHandle engine, FlutterJNI.c_2 jniFactory,
            ExecutorService workerExecutor) {
        this.engine = engine;
        this.jniFactory = jniFactory;
        this.workerExecutor = workerExecutor;
    }

    public static FlutterRuntime getInstance() {
        // The first call builds the runtime with defaults for every part. Later calls return that
        // same object.
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    public ExecutorService getWorkerExecutor() {
        return workerExecutor;
    }

    public EngineHandle getEngine() {
        return engine;
    }

    public FlutterJNI.c_2 getJniFactory() {
        return jniFactory;
    }

    public static final class Builder {

        private EngineHandle engine;
        private FlutterJNI.c_2 jniFactory;
        private ExecutorService workerExecutor;

        public FlutterRuntime build() {
            if (jniFactory == null) {
                jniFactory = new FlutterJNI.c_2();
            }

            if (workerExecutor == null) {
                // The cached pool starts threads on demand and reuses idle ones.
                // WorkerThreadFactory names every thread it creates.
                workerExecutor = Executors.newCachedThreadPool(new WorkerThreadFactory());
            }

            // This runs after the executor default is filled, so the new EngineHandle shares the
            // runtime's workerExecutor.
            if (engine == null) {
                FlutterJNI flutterJni = new FlutterJNI();
                engine = new EngineHandle(flutterJni, workerExecutor);
            }

            return new FlutterRuntime(
                    engine,
                    jniFactory,
                    workerExecutor
            );
        }

        private final class WorkerThreadFactory implements ThreadFactory {

            private int threadCount = 0;

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Post-increment names the first thread flutter-worker-0 and the next
                // flutter-worker-1.
                thread.setName("flutter-worker-" + threadCount++);
                return thread;
            }
        }
    }
}
