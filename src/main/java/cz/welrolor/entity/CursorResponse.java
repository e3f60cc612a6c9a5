/*
 * Bundles a Cursor with an int position in two public, mutable fields.
 */
package cz.welrolor.entity;

import android.database.Cursor;

public class CursorResponse {
    public Cursor cursor;
    public int initPos;
}
