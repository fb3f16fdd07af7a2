/*
 * Feeds an ExpandableListView with brochure categories as groups and their items laid out two per
 * row as children. The constructor copies the map's key order once into groupList, which fixes the
 * group positions; each group's items are then looked up through the map. getGroupView and
 * getChildView reuse recycled views through holders stored in tags and hand the binding to
 * setDataToGroup and setDataToRow. Every child row passes the same click listener on to its two
 * item views.
 */
package com.lanvelia.mymarket.offerbrochure.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategories.BrochureCategory;
import com.lanvelia.mymarket.api.model.respones.brochure.brochurecategoryitems.BrochureCategoryItem;
import com.lanvelia.mymarket.offerbrochure.views.BrochureCategoryItemView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	
    /**
     * Maps each category to its items; the map's iteration order sets the group order.
     */
    private LinkedHashMap<BrochureCategory, List<BrochureCategoryItem>> hashMap;
    private Context context;
    private LayoutInflater inflater;
    private LinkedList<BrochureCategory> groupList;
    private View.OnClickListener btnClickListener;

	public ExpandableAdapter(LinkedHashMap<BrochureCategory, List<BrochureCategoryItem>> hashMap, Context context, View.OnClickListener btnClickListener) {
		super();
		this.hashMap = hashMap;
		this.context = context;
        this.btnClickListener = btnClickListener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Snapshot of the keys so groups can be reached by index; keys added to the map later do
        // not appear here.
        groupList = new LinkedList<>(hashMap.keySet());
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//RETURN THE NUMBER OF ROWS FOR EVERY GROUP
		int size = hashMap.get(groupList.get(groupPosition)).size();
		// Rows are size divided by two, rounded up: 5 items give 2 + 1 = 3 rows with the last
		// holding one item, and 0 items give 0 rows.
		if(size%2 == 0){
			return size/2;
		}else{
			return size/2+1;
		}
	}

    @Override
    public BrochureCategory getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public BrochureCategoryItem getChild(int groupPosition, int childPosition) {
        return hashMap.get(groupList.get(groupPosition)).get(childPosition);
    }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {

		GroupViewHolder holder;
		
		// A null view means there is nothing to recycle, so a new one is inflated and its children
		// are cached in a holder; otherwise the holder stored in the tag is reused.
		if(view == null){
			view = inflater.inflate(R.layout.view_brochure_category_parent_item, parent, false);
			holder = new GroupViewHolder();
            holder.tvTitle = view.findViewById(R.id.TxtVw_Title_BrochureCategoryParentView);
            holder.imgArrow = view.findViewById(R.id.ImgVw_Arrow_BrochureCategoryParentView);
            holder.imgIcon = view.findViewById(R.id.ImgVw_CategoryIcon_BrochureCategoryParentView);
			view.setTag(holder);
		}else{
			holder = (GroupViewHolder) view.getTag();
		}
		setDataToGroup(holder, groupPosition, isExpanded);
		
		return view;
	}
	
	private void setDataToGroup(GroupViewHolder holder, int groupPosition, boolean isExpanded){
		
		holder.tvTitle.setText(getGroup(groupPosition).getCategoryFullName());

        Glide.with(context).load(getGroup(groupPosition).getCategoryIcon()).into(holder.imgIcon);

        // The arrow is set in both branches because a recycled view may still show the other
        // state.
        if(isExpanded){
			holder.imgArrow.setImageResource(R.drawable.arrow_up_white);
		}else{
			holder.imgArrow.setImageResource(R.drawable.arrow_down_white);
		}
	}
	
	
	

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		
		ChildViewHolder holder;
		
		if(view == null){
			view = inflater.inflate(R.layout.view_brochure_category_child_row, parent, false);
			holder = new ChildViewHolder();
			holder.leftItem = view.findViewById(R.id.left_category_item_brochure_row);
			holder.rightItem = view.findViewById(R.id.right_category_item_brochure_row);

			view.setTag(holder);
		}else{
			holder = (ChildViewHolder) view.getTag();
		}
		
		setDataToRow(holder, groupPosition, childPosition);
		
		return view;
	}
	
	private void setDataToRow(ChildViewHolder holder, int groupPosition, int rowPosition){

        List<BrochureCategoryItem> groupItems = hashMap.get(groupList.get(groupPosition));
        // Row r shows item 2r on the left and item 2r+1 on the right; with 5 items, row 2 takes
        // index 4 on the left and, since 5 is not below 5, gets no right item.
        BrochureCategoryItem leftItem = groupItems.get(rowPosition * 2);

		BrochureCategoryItem rightItem;
		
		if(rowPosition * 2 + 1 < hashMap.get(groupList.get(groupPosition)).size()){
            rightItem = hashMap.get(groupList.get(groupPosition)).get(rowPosition * 2 + 1);		
		}else{
			rightItem = null;
		}
		
		holder.leftItem.setItem(context, leftItem, btnClickListener);
		
		if(rightItem == null){
			// INVISIBLE rather than GONE keeps the empty slot's space in the row; the visible
			// branch resets this for recycled rows that held only one item.
			holder.rightItem.setVisibility(View.INVISIBLE);
		}else{
			holder.rightItem.setVisibility(View.VISIBLE);
			holder.rightItem.setItem(context, rightItem, btnClickListener);
		}
	}
	

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
	}

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    private static class GroupViewHolder{
		private TextView tvTitle;
		private ImageView imgIcon;
		private ImageView imgArrow;
	}
	
	private static class ChildViewHolder {
		private BrochureCategoryItemView leftItem;
		private BrochureCategoryItemView rightItem;
	}
}
