/*
 * Holds process-wide lists of loaded channels, movies and series, plus an id index kept in
 * insertion order; logout clears all four.
 */
package app.livre.handlers;

public abstract class MediaCache {
    public static final java.util.ArrayList channels = new java.util.ArrayList();
    public static final java.util.ArrayList movies = new java.util.ArrayList();
    public static final java.util.ArrayList series = new java.util.ArrayList();
    public static final java.util.LinkedHashMap itemsById = new java.util.LinkedHashMap();
}
