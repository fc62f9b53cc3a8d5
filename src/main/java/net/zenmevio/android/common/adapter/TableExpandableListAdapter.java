/*
 * Shows database tables as the groups of an animated expandable list, and each group expands into
 * that table's columns. Group rows show the table name with a count, plus an icon whose tint
 * depends on whether the group is expanded. Child rows show the column name, its type and its pk
 * value, with a key icon for primary-key columns. Both kinds of row have a copy icon whose tag
 * holds the name; its click goes to CopyNameClickListener, which must be set before any copy icon
 * is tapped. The single viewHolder field is reassigned on every getGroupView and getRealChildView
 * call and holds only the holder of the row being built.
 */
package net.zenmevio.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.List;

import net.zenmevio.android.common.model.Column;
import net.zenmevio.android.common.model.TableInfo;
import net.zenmevio.android.sqliteviewer.R;

public class TableExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * The inflater used to inflate the XML files when needed
     */
    private LayoutInflater inflater = null;

    /**
     * A ViewHolder object is used to reduce the num of calls to 'findViewById()'
     * to improve performance
     */
    private ViewHolder viewHolder = null;

    /**
     * The data represented by this Adapter
     */
    private List<TableInfo> groupList = null;

    /**
     * Every copy icon's click calls this. The tapped view's tag carries the table or column name.
     */
    private CopyNameClickListener copyNameClickListener;

    public TableExpandableListAdapter(Context context, List<TableInfo> objects) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored by reference, and group and child counts are read from it on every
        // call.
        this.groupList = objects;
    }

    @Override
    public TableInfo getGroup(int groupPosition) {
        return this.groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupList.size();
    }

    @Override
    public Column getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getColumns().get(childPosition);
    }

    public int getChildCount(int groupPosition) {
        // Returns the same count as getRealChildrenCount.
        return groupList.get(groupPosition).getColumns().size();
    }

    /**
     * A method to get the expandable list cell for the given positions
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            // The row is inflated against parent with attachToRoot false, so the layout's root
            // params are applied without attaching it.
            convertView = this.inflater.inflate(R.layout.inflate_group_list, parent, false);
            this.viewHolder.groupListLayout = convertView.findViewById(R.id.groupListLayout);
            this.viewHolder.groupImageView = convertView.findViewById(R.id.groupImageView);
            this.viewHolder.groupTextView = convertView.findViewById(R.id.groupTextView);
            this.viewHolder.copyNameImageView = convertView.findViewById(R.id.copyNameImageView);
            // The holder is kept in the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(this.viewHolder);
        } else {
            // Reuses the holder stored at inflation; only its group fields are filled.
            this.viewHolder = (ViewHolder) convertView.getTag();
        }

        // Groups with columns get the grid icon with a tint set by the expanded state. The
        // background is cleared in case a recycled view still has the blank one.
        if (getRealChildrenCount(groupPosition) != 0) {
            this.viewHolder.groupImageView.setBackgroundResource(0);
            if (isExpanded) {
                this.viewHolder.groupImageView.setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.ic_grid));
                this.viewHolder.groupImageView.setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.SRC_ATOP);
                this.viewHolder.copyNameImageView.setColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.SRC_ATOP);
            } else {
                this.viewHolder.groupImageView.setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.ic_grid));
                this.viewHolder.groupImageView.setColorFilter(Color.parseColor("#7986CB"), PorterDuff.Mode.SRC_ATOP);
                this.viewHolder.copyNameImageView.setColorFilter(Color.parseColor("#7986CB"), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // A table with no columns gets a blank background and no image, also in a recycled
            // view.
            this.viewHolder.groupImageView.setBackgroundResource(R.drawable.blank);
            this.viewHolder.groupImageView.setImageDrawable(null);
        }

        // For table "users" with count 12 the label is "users (12)". The number comes from
        // TableInfo.getCount, not from the column count.
        this.viewHolder.groupTextView.setText(getGroup(groupPosition).getName() + " (" + getGroup(groupPosition).getCount() + ")");
        // The copy listener reads this tag. Setting it on every bind stops a recycled row from
        // copying the previous table's name.
        this.viewHolder.copyNameImageView.setTag(getGroup(groupPosition).getName());
        // A new listener is made on every bind, and it reads copyNameClickListener only when
        // clicked, so a listener set later still reaches existing rows.
        this.viewHolder.copyNameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyNameClickListener.onCopyNameClickEvent(v);
            }
        });
        return convertView;
    }

    /**
     * A method to get the expandable list cell for the given positions
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            // Unlike group rows, this is inflated with a null root, so the layout's root
            // LayoutParams are not applied.
            convertView = this.inflater.inflate(R.layout.inflate_item_list, null);
            this.viewHolder.groupListLayout = convertView.findViewById(R.id.itemListLayout);
            this.viewHolder.itemTextView = convertView.findViewById(R.id.itemTextView);
            this.viewHolder.typeTextView = convertView.findViewById(R.id.typeTextView);
            this.viewHolder.copyNameImageView = convertView.findViewById(R.id.copyNameImageView);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }

        this.viewHolder.itemTextView.setText(getChild(groupPosition, childPosition).getName());
        // A column of type INTEGER with pk 1 shows "(INTEGER) 1", and a TEXT column with pk 0
        // shows "(TEXT) 0".
        this.viewHolder.typeTextView.setText("(" + getChild(groupPosition, childPosition).getType() + ") " + getChild(groupPosition, childPosition).getPk());
        // A pk above zero marks a primary-key column, and the tinted key icon is placed to the
        // right of the type text.
        if (getChild(groupPosition, childPosition).getPk() > 0) {
            Drawable drawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.ic_key);
            drawable.setColorFilter(Color.parseColor("#FF9900"), PorterDuff.Mode.SRC_ATOP);
            this.viewHolder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.viewHolder.typeTextView.setCompoundDrawablePadding(10);
        } else {
            // Clearing the drawables matters because a recycled view may still show the key icon
            // from an earlier key column.
            this.viewHolder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        this.viewHolder.copyNameImageView.setTag(getChild(groupPosition, childPosition).getName());
        // Child copy icons always get one fixed tint, while group copy icons change tint with the
        // expanded state.
        this.viewHolder.copyNameImageView.setColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.SRC_ATOP);
        this.viewHolder.copyNameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyNameClickListener.onCopyNameClickEvent(v);
            }
        });
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getColumns().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions (getGroupId returns groupPosition, getChildId returns
        // childPosition), so they stay stable only while the list keeps its order.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public void setCopyNameClickListener(CopyNameClickListener copyNameClickListener) {
        this.copyNameClickListener = copyNameClickListener;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public interface CopyNameClickListener {
        void onCopyNameClickEvent(View view);
    }

    /**
     * ViewHolder class used to reduce the number of calls to 'findViewById()'
     * which in turn takes advantage of increased performance
     */
    class ViewHolder {
        /**
         * In child rows this field holds the item row's itemListLayout view, not a group layout.
         */
        public LinearLayout groupListLayout;
        public ImageView groupImageView;
        public TextView groupTextView;

        public LinearLayout itemListLayout;
        public TextView itemTextView;
        public TextView typeTextView;

        public ImageView copyNameImageView;
    }
}
