/*
 * Reference-counted background HandlerThread: each enqueue adds one user and posts a Runnable,
 * starting the thread lazily. Each release drops one, quitting the thread at zero. Monitors are
 * reentrant, so enqueue may call post and post may call startThread under lock.
 */
package camera2;

import android.os.Handler;
import android.os.HandlerThread;

final class CameraThread
{
    private static CameraThread instance;
    private HandlerThread thread;
    private Handler handler;
    private int openCount = 0;
    private final Object lock = new Object();

    private CameraThread() {}

    private void startThread()
    {
        synchronized( lock ) {
            if( handler == null ) {
                // A post with no prior enqueue, or after the count has returned to zero, throws
                // here.
                if( openCount <= 0 ) {
                    throw new IllegalStateException( "CameraThread is not open" );
                }

                thread = new HandlerThread( "CameraThread" );
                thread.start();
                handler = new Handler( thread.getLooper() );
            }
        }
    }

    public static CameraThread getInstance()
    {
        if( instance == null ) {
            instance = new CameraThread();
        }
        
        return instance;
    }

    protected final void release()
    {
        synchronized( lock ) {
            // Two enqueues then two releases: the first release leaves 1 and keeps the thread, the
            // second quits it, and a later enqueue starts a new one.
            openCount--;
            if( openCount == 0 ) {

                synchronized( lock ) {
                    thread.quit();
                    thread = null;
                    handler = null;
                }
            }

        }
    }

    protected final void post( Runnable runnable )
    {
        synchronized( lock ) {
            startThread();
            handler.post( runnable );
        }
    }

    protected final void enqueue( Runnable runnable )
    {
        synchronized( lock ) {
            openCount++;
            post( runnable );
        }
    }


}
