/*
 * Collects the uri, columns, filter, filter arguments and sort order of one ContentResolver query.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import android.net.Uri;

/**
 * The parts of one ContentResolver query.
 */
public class QueryParams {
    public Uri uri;
    public String[] projection;
    public String selection;
    /**
     * Fill the "?" placeholders of selection in order.
     */
    public String[] selectionArgs;
    public String sortOrder;
}
