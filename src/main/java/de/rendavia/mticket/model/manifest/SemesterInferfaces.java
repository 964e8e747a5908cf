package de.rendavia.mticket.model.manifest;

/**
 * Fields that choose a semester type (a university, a sub product) and the fields that follow
 * that choice.
 */
public interface SemesterInferfaces {

    /**
     * Told the semester type id of the new choice.
     */
    interface SemesterTypeChangedListener {
        /**
         * Receives only the id; the chosen type itself must be looked up from it.
         */
        void onSemesterTypeChanged(int semesterTypeId);
    }

    /**
     * A field whose choice sets the semester type; it tells its listeners of each change.
     */
    interface SemesterTypeChangedProvider {
        boolean addSemesterTypeChangedListener(SemesterTypeChangedListener listener);

        boolean removeSemesterTypeChangedListener(SemesterTypeChangedListener listener);
    }
}
