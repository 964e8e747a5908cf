package de.rendavia.mticket.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility methods for using Android parcelable data structures.
 *
 */
public final class ParcelUtils {

    /**
     * Copies a given {@link Parcelable} class using the {@link Parcel} instance for writing/reading interactions. This
     * method casts the result automatically to the class type of the given <i>parcelable</i> instance.
     *
     * @param parcel     A {@link Parcel} instance that is necessary for writing/reading operations.
     * @param parcelable The source parcelable instance that shall be copied into a new instance.
     * @param loader     The class loader to use for instantiating new class instances.
     * @param <T>        Keeps the type of the data element written and read.
     * @return A newly generated parcelable object of type <i>T</i>, <i>null</i> if <i>parcelable</i> is <i>null</i>.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copyParcelable(final Parcel parcel,
                                                          final T parcelable,
                                                          final ClassLoader loader) {
        if (parcelable == null) {
            return null;
        }

        // The caller's parcel is reused and data is written from position 0, which overwrites what
        // was there.
        parcel.setDataPosition(0); // Always reset the position in the parcel before writing to it
        parcel.writeParcelable(parcelable, 0);
        // Rewinding is needed because reading starts at the current position, which is just past
        // the written data.
        parcel.setDataPosition(0); // Reset the position of the parcel before reading from it

        // Returns a deep copy built from its own parcel form, not the same instance.
        return (T) parcel.readParcelable(loader);
    }


    /**
     * Reads a collection of parcelables from a parcel.
     *
     * @param parcel The parcel from which the collection is read.
     * @param loader A class loader for reading the parcelables.
     * @param <T>    The type of the parcelables read.
     * @return A new list, <i>null</i> if a negative size was written.
     */
    public static <T extends Parcelable> ArrayList<T> readParcelableList(final Parcel parcel,
                                                                         final ClassLoader loader) {

        // The size is read first, matching writeParcelableCollection, which writes -1 for a null
        // collection.
        int size = parcel.readInt();

        if (size < 0) {
            return null;
        }

        final ArrayList<T> c = new ArrayList<>(size);

        while (size > 0) {
            // Elements may be null if null was written for them.
            c.add(parcel.<T>readParcelable(loader));
            size--;
        }

        return c;
    }


    /**
     * Writes a {@link Collection} of parcelables to a given {@link Parcel} instance. In case of a <i>null</i> set -1
     * is used as size determiner otherwise the set size is transmitted before writing all values to the parcel.
     *
     * @param parcel      The {@link Parcel} to write the data to.
     * @param parcelables An instance of any implementation of {@link Collection} that holds all values to be written to
     *                    the <i>parcel</i>. May be <i>null</i>.
     * @param flags       Additional flags for parcelables.
     */
    public static void writeParcelableCollection(final Parcel parcel, final Collection<? extends Parcelable> parcelables, final int flags) {
        if (parcelables == null) {
            // -1 marks null so the reader can tell null apart from an empty collection.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(parcelables.size());

            for (final Parcelable parcelable : parcelables) {
                parcel.writeParcelable(parcelable, flags);
            }
        }
    }


    private ParcelUtils() {
        // Utility class hidden
    }
}
