package cz.quarevex.base;

/**
 * Marker interface without members.
 */
public interface FragmentMarker {}
