/*
 * Shows a list of DatabaseInfo entries as RecyclerView rows with a name, shortened path, type,
 * modification date, size and icon. The constructor stores the list reference without copying it,
 * and bind and count read that list on each call. So callers change the list and then notify the
 * adapter. Encrypted entries (isCipher) get a different type colour and icon from plain SQLite
 * entries. A click listener set before rows are created is attached to each whole row.
 */
package net.zenmevio.android.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.zenmevio.android.common.model.DatabaseInfo;
import net.zenmevio.android.common.util.FileDateUtil;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.R;

public class PublicDBAdapter extends RecyclerView.Adapter<PublicDBAdapter.ViewHolder> {

    public static final String TAG = L.getTag(PublicDBAdapter.class);
    /**
     * The list passed to the constructor must be non-null, because getItemCount calls size() on
     * it.
     */
    protected List<DatabaseInfo> dataset = null;
    private View.OnClickListener onItemViewClickListener;

    public PublicDBAdapter(List<DatabaseInfo> dataset) {
        this.dataset = dataset;
    }

    public void setOnItemViewClickListener(View.OnClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_main_public_db_row, parent, false);

        // Only rows created after setOnItemViewClickListener get the listener.
        if (onItemViewClickListener != null) {
            v.setOnClickListener(onItemViewClickListener);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DatabaseInfo info = dataset.get(position);

        holder.nameTextView.setText(info.getName());
        // Names longer than 30 characters drop to 13sp so they fit in the row. Shorter names get
        // the layout's 16sp, also in a recycled row.
        if (info.getName().length() > 30) {
            holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // The external-storage prefix is replaced with "...", so
        // "/storage/emulated/0/Download/a.db" shows as ".../Download/a.db". Paths outside that
        // prefix show in full.
        holder.pathTextView.setText(info.getAbsolutePath().replace("/storage/emulated/0", "..."));
        holder.typeTextView.setText(info.getType());
        // Both branches set a colour, so a recycled row never keeps the type colour of the entry
        // it showed before.
        if (info.isCipher()) {
            holder.typeTextView.setTextColor(holder.iconImageView.getContext().getResources().getColor(R.color.cipher_text));
        } else {
            holder.typeTextView.setTextColor(holder.iconImageView.getContext().getResources().getColor(R.color.sqlite_text));
        }
        // FileDateUtil turns the raw modification time and the byte length into display labels.
        holder.dateTextView.setText(FileDateUtil.getModifiedDate(info.getLastModDate()));
        holder.lengthTextView.setText(FileDateUtil.getSizeLabel(info.getLength()));

        RequestOptions options = new RequestOptions();
        // Glide loads the icon into the ImageView, and centerInside scales it to fit inside the
        // view without cropping.
        if (info.isCipher()) {
            Glide.with(holder.iconImageView.getContext()).load(R.drawable.cipher_or_not).apply(options.centerInside()).into(holder.iconImageView);
        } else {
            Glide.with(holder.iconImageView.getContext()).load(R.drawable.ic_launcher_round).apply(options.centerInside()).into(holder.iconImageView);
        }
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The constructor looks up all six child views once for each inflated row, so binding only
         * sets their contents.
         */
        public final ImageView iconImageView;
        public final TextView nameTextView;
        public final TextView pathTextView;
        public final TextView typeTextView;
        public final TextView dateTextView;
        public final TextView lengthTextView;

        public ViewHolder(View v) {
            super(v);

            iconImageView = v.findViewById(R.id.iconImageView);
            nameTextView = v.findViewById(R.id.nameTextView);
            pathTextView = v.findViewById(R.id.pathTextView);
            typeTextView = v.findViewById(R.id.typeTextView);
            dateTextView = v.findViewById(R.id.dateTextView);
            lengthTextView = v.findViewById(R.id.lengthTextView);
        }
    }
}
