/*
 * Declares a public class with no fields, methods or explicit constructor.
 */
package misc;

public class EmptyMarker {
}
