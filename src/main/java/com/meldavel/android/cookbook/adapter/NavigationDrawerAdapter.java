package com.meldavel.android.cookbook.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.cookbook.R;
import com.meldavel.android.cookbook.callbacks.NavigationCallback;
import com.meldavel.android.cookbook.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the list passed in. That list is kept by reference, not copied, so the
 * caller and this adapter change the same items.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater minflater;
    
    ArrayList<NavDrawerItem> mNavDrawerItems;
	private NavigationCallback mCallback;

    public NavigationDrawerAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, NavigationCallback callback) {
        
    	mContext = context;
    	minflater = LayoutInflater.from(context);
    	
    	mNavDrawerItems = navDrawerItems;
    	mCallback = callback;
    }

    /**
     * position must be a valid index, or remove throws. The list is changed before
     * notifyItemRemoved so the count the RecyclerView reads already matches. The rows below are
     * bound again, so each click reports its row's new position.
     */
    public void delete(int position) {
    	mNavDrawerItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mNavDrawerItems.size() - position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class MyViewHolder extends RecyclerView.ViewHolder {
    	
        public TextView mTVTitle;
        public ImageView mIVIcon;
        
        /**
         * Set only in onBindViewHolder. A click reports this stored value, not a position looked
         * up at click time.
         */
        public int miPosition;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // With no callback, clicks are ignored.
					 if(mCallback!=null) {
		    			 mCallback.NCBItemClicked(miPosition);
		    		 }
				}
			});
            
            mTVTitle = (TextView) itemView.findViewById(R.id.title);
            mIVIcon = (ImageView) itemView.findViewById(R.id.nav_icon_id);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NavigationDrawerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = minflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	
    	NavDrawerItem current = mNavDrawerItems.get(position);
        holder.mTVTitle.setText(current.getTitle());
        // getNavIconDrawableID must return a valid drawable resource id, or getDrawable fails.
        holder.mIVIcon.setImageDrawable(ContextCompat.getDrawable(mContext, current.getNavIconDrawableID()));
        holder.miPosition=position;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mNavDrawerItems.size();
    }

}
