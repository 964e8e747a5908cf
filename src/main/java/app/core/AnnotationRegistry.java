/*
 * Collects FormPart items in a list. A static helper wraps a string as an "Annotation" part with
 * empty headers, then adds it through addItem.
 */
package app.core;

import java.util.ArrayList;

import http.Headers;

public final class AnnotationRegistry {
    /**
     * getAnnotations returns this list itself, so callers see later additions and can change it.
     */
    private final ArrayList annotations = new ArrayList<>();

    public static void addAnnotation(AnnotationRegistry annotationRegistry, String annotation) {
        FormPart formPart = new FormPart("Annotation", annotation, Headers.Companion.getEmpty());
        annotationRegistry.addItem(formPart);
    }

    public final ArrayList getAnnotations() {
        return this.annotations;
    }

    public final <T> void addItem(FormPart<T> formPart) {
        this.annotations.add(formPart);
    }
}
