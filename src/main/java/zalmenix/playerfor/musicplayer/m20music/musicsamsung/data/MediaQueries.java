/*
 * Wraps a ContentResolver query. list runs it at once and maps every row with the given RowMapper.
 * query wraps list in an Observable, so the same work runs on whatever scheduler subscribes to it.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;

/**
 * Runs ContentResolver queries and turns each row into an object.
 */
public class MediaQueries {

    public interface RowMapper<T> {
        T map(Cursor cursor);
    }

    /** The rows of the query, read when the stream is subscribed to. */
    public static <T> Observable<List<T>> query(Context context, RowMapper<T> mapper, QueryParams params) {
        return Observable.fromCallable(() -> list(context, mapper, params));
    }

    /** The rows of the query, read now; empty when the provider gives no cursor. */
    public static <T> List<T> list(Context context, RowMapper<T> mapper, QueryParams params) {
        List<T> items = new ArrayList<>();
        // try-with-resources closes the cursor even when the mapper throws; a null cursor is
        // accepted and leaves the list empty. The mapper should read only the current row, because
        // moving the cursor inside it would skip rows.
        try (Cursor cursor = context.getContentResolver().query(params.uri, params.projection,
                params.selection, params.selectionArgs, params.sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(mapper.map(cursor));
            }
        }
        return items;
    }
}
