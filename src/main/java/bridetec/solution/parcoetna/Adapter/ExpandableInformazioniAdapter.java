/*
 * Feeds an expandable list whose groups are header strings and whose children are InformazioniRow
 * items. Group order comes from _listDataHeader, and each group's children are looked up in
 * _listDataChild with that header string as the key. Group and child views reuse convertView when
 * one is given and are inflated otherwise. Ids are plain positions and are reported as unstable.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Model.InformazioniRow;
import bridetec.solution.parcoetna.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableInformazioniAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * A group's position is its index here. Each title is also its key into _listDataChild, so two
     * equal titles share one child list.
     */
    private List<String> _listDataHeader; // header titles
    // child rows keyed by header title
    private HashMap<String, List<InformazioniRow>> _listDataChild;

    public ExpandableInformazioniAdapter(Context context, List<String> listDataHeader,
                                         HashMap<String, List<InformazioniRow>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // This looks up the group's title, then that title's list, then the child index. A title
        // with no map entry makes this line throw NullPointerException; getChildrenCount has the
        // same risk.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position-based ids match hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final InformazioniRow childText = (InformazioniRow) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are inflated with a null parent, so the XML root's layout params are not
            // applied. Recycled views skip this step and are only refilled below.
            convertView = infalInflater.inflate(R.layout.expand_informazioni_child, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);
        txtListChild.setText(childText.getText());
        // The row shows the drawable that the item's getImage object holds at bind time.
        imageView.setImageDrawable(childText.getImage().getDrawable());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expand_informazioni_head, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // A null family with BOLD gives the default typeface in bold, and it is reapplied on every
        // bind, including for recycled views.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child click handling receives all rows.
        return true;
    }
}
