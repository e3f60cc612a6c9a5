/*
 * Declares a final class with no members.
 */
package cz.calnovan;

public final class LeafletViews {
}
