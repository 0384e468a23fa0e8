/*
 * Shows a filterable list of friends, each row with a name, a profile picture loaded by URL and an
 * icon that toggles the item's checked flag. The constructor copies the caller's list into
 * filteredList, which getCount and getView read, while originalList stays the source that
 * NameFilter searches. NameFilter matches names on a background thread, and publishResults swaps
 * filteredList on the UI thread and redraws. Both lists hold the same FriendItem objects, so a
 * check toggled in a filtered view also shows in originalList.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterReferFriend extends BaseAdapter implements Filterable  {
	
	Context context;
	final String TAG="AdapterReferFriend";
	
	/**
	 * tag picks the icon for an unchecked item: the plus icon when true, the off icon when false.
	 */
	boolean tag,check;
	
	/**
	 * originalList is the caller's list kept by reference; filteredList holds what is on screen.
	 */
	List<FriendItem> originalList,filteredList;
	
	NameFilter filter;
	
	public AdapterReferFriend(Context context, List<FriendItem> list,boolean tag) {
		super();
		this.context=context;
		originalList=list;
		filteredList=new ArrayList<FriendItem>();
		filteredList.addAll(originalList);
		this.tag=tag;
	}
   
	@Override
	public int getCount() {
		Log.i(TAG, "filered list null= "+ (filteredList==null));
		return filteredList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Inflation and the findViewById lookups happen only for a new row; the holder rides
			// in the view's tag so recycled rows skip them.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_refer_friends, null);
			ViewHolder holder = new ViewHolder();
			holder.txtName = (TextView)convertView.findViewById(R.id.textViewName);
			holder.imgPic=(ImageView)convertView.findViewById(R.id.imageView);
			holder.imgSelected=(ImageView)convertView.findViewById(R.id.imageViewSelected);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		holder.txtName.setText(filteredList.get(position).getFriendName());
		
		// Checked items always show the on icon, whatever tag is set to.
		if(filteredList.get(position).isChecked())
		{
			holder.imgSelected.setImageResource(R.drawable.com_facebook_button_check_on);
		}
		else if(tag)
		{
			holder.imgSelected.setImageResource(R.drawable.com_facebook_button_check_plus);
		}
		else
		{
			holder.imgSelected.setImageResource(R.drawable.com_facebook_button_check_off);
		}	
		
		// The picture is requested at 90x90 for this friend's ID; the default icon is the
		// placeholder, and any exception from the helper is swallowed so the row still binds.
		String picURL = "https://graph.facebook.com/"+filteredList.get(position).getFriendID()+"/picture?width=90&height=90"; 
			         try {
			        	 UrlImageViewHelper.setUrlDrawable(holder.imgPic,picURL,R.drawable.com_facebook_profile_default_icon);
			         }
			         catch(Exception e){}
				
		 // The position is stored on the icon so the click handler reads it back at click time,
		 // matching the latest bind of this recycled view.
		 holder.imgSelected.setTag(position);
		 
		 holder.imgSelected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int pos=Integer.parseInt(v.getTag().toString());
					
					if(filteredList.get(pos).isChecked())
					{
						filteredList.get(pos).setChecked(false);
					}
					else
					{
						filteredList.get(pos).setChecked(true);
					}
					// Redrawing makes getView pick the icon for the new checked state.
					notifyDataSetChanged();
				}
			});
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView txtName;
		ImageView imgPic;
		ImageView imgSelected;
	}

	@Override
	public Filter getFilter() {
		
		// One filter is created lazily and then reused on every call.
		if (filter == null)
            filter = new NameFilter();

		return filter;
	}
	
	class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // NOTE: this function is *always* called from a background thread, and
            // not the UI thread.
            String constraintStr;
            FilterResults results = new FilterResults();

            // Matching lowercases both sides and tests containment, so "an" matches both "Jane"
            // and "ANNA"; a null or empty constraint returns originalList itself, showing every
            // friend again.
            if (constraint != null && constraint.length() > 0) {
            	
                constraintStr = constraint.toString().toLowerCase();

                ArrayList<FriendItem> filterItems = new ArrayList<FriendItem>();

                int l = originalList.size();
                
                for (int i = 0; i < l; i++) {
                    String friendName = originalList.get(i).getFriendName().toLowerCase();
                    Log.i(TAG, "friend Name = "+ friendName);
                    Log.i(TAG, "constraint = "+ constraintStr);
                    if (friendName.contains(constraintStr)) {
                        filterItems.add(originalList.get(i));
                        Log.i(TAG, "friendName add to= "+ friendName);
                    }
                }
                results.count = filterItems.size();
                results.values = filterItems;
            } else {
                synchronized (this) {
                    results.values = originalList;
                    results.count = originalList.size();
                }
            }
            Log.i(TAG, "results.count = "+ results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// NOTE: this function is *always* called from the UI thread.
        	Log.i(TAG, "results.count = "+ results.count);
            // After an empty constraint this makes filteredList the same object as originalList
            // rather than a copy.
            filteredList = (ArrayList<FriendItem>)results.values;
            notifyDataSetChanged();
        }
    }
	 
	
	
}
