/*
 * Loads every NAME from the SV_KEYWORD table into an in-memory list when the adapter is built, and
 * shows each one as a text row in a RecyclerView. The constructors run the query on the shared
 * DatabaseHelper's readable database. The bind and count methods only read that list, so later
 * table changes appear only after a new adapter is built. getSectionTitle gives the fast-scroll
 * bubble each keyword's first character. A click listener must be set before rows are created,
 * because it is attached only in onCreateViewHolder.
 */
package net.zenmevio.android.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.zenmevio.android.common.db.DatabaseHelper;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.R;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordHolder> implements SectionTitleProvider {

    /**
     * The ORDER_ constants are placed verbatim after "ORDER BY" in the query; NAME and USE_CNT are
     * columns of SV_KEYWORD.
     */
    public static final String ORDER_NAME_ASC = "NAME ASC";
    public static final String ORDER_NAME_DESC = "NAME DESC";
    public static final String ORDER_USE_ASC = "USE_CNT ASC";
    public static final String ORDER_USE_DESC = "USE_CNT DESC";
    private static final String TAG = L.getTag(KeywordAdapter.class);
    /**
     * This is the order used by the one-argument constructor, so that constructor sorts by NAME
     * ascending.
     */
    private String orderType = ORDER_NAME_ASC;
    /**
     * Decides which row layout onCreateViewHolder uses. Only the two-argument constructor sets it,
     * and it does so after the query has run.
     */
    private boolean isHorizontal = false;
    private List<String> keywords = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener onItemViewClickListener;

    public KeywordAdapter(Context context) {

        // With the default order the query reads "SELECT NAME FROM SV_KEYWORD ORDER BY NAME ASC".
        String sql = "SELECT NAME FROM SV_KEYWORD ORDER BY " + orderType;
        SQLiteDatabase db = DatabaseHelper
                .getInstance(context)
                .getReadableDb();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // moveToFirst is false for an empty result, so the list stays empty and getItemCount
            // returns 0.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    keywords.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A failed query is only printed. The adapter is still built and holds whatever rows
            // were read before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The inflater is assigned after the try block, so it is set even when the query fails.
        inflater = LayoutInflater.from(context);
    }

    public KeywordAdapter(Context context, boolean useOnly, String orderName) {
        // orderName is appended as-is after ORDER BY; for example, ORDER_USE_DESC gives "ORDER BY
        // USE_CNT DESC".
        String sql = "SELECT NAME FROM SV_KEYWORD ORDER BY " + orderName;
        SQLiteDatabase db = DatabaseHelper
                .getInstance(context)
                .getReadableDb();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    keywords.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        inflater = LayoutInflater.from(context);
    }

    public KeywordAdapter(Context context, boolean isHorizontal) {
        // Calls the one-argument constructor first, so the rows are already loaded in NAME ASC
        // order before the orientation flag is stored.
        this(context);

        this.isHorizontal = isHorizontal;
    }

    @Override
    public KeywordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(isHorizontal ? R.layout.inflate_item_keyword_horizontal
                : R.layout.inflate_item_keyword, parent, false);
        KeywordHolder holder = new KeywordHolder(v);
        if (onItemViewClickListener != null) {
            // The listener goes on the holder's text view, which KeywordHolder takes to be the
            // item's whole root view.
            holder.nameTextView.setOnClickListener(onItemViewClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(KeywordHolder holder, int pos) {
        holder.nameTextView.setText(getKeyword(pos));
    }

    private String getKeyword(int position) {
        return keywords.get(position);
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public String getSectionTitle(int position) {
        // Returns the first character, so "users" gives "u".
        return getKeyword(position).substring(0, 1);
    }

    public void setOnItemViewClickListener(View.OnClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    public static class KeywordHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;

        public KeywordHolder(View v) {
            super(v);
            // The root view of the item layout must be a TextView, otherwise this cast throws
            // ClassCastException.
            nameTextView = (TextView) v;
        }
    }
}
