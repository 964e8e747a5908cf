package cache2;

import Se.B_2;
import Se.I_2;
import Se.n_2;
import Se.v_2;

/**
 * A file system that creates a file's parent directory before opening a sink to it.
 */
public final class TrackingFileSystem extends n_2 {

    @Override
    public final I_2 k(B_2 file, boolean mustCreate) {
        B_2 parent = file.f();
        // A file at the root has no parent, so no directory is prepared for it.
        if (parent != null) {
            a(parent);
        }
        // Opening itself is left to the delegate once the parent has been handled.
        return super.k(file, mustCreate);
    }

    public TrackingFileSystem(v_2 delegate) {
        super(delegate);
    }
}
