/*
 * Shows search results, each row holding the result's full text and its date-time string with
 * digits converted to Persian.
 */
package com.allavo.yearbook.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.SearchModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    /**
     * Kept by reference; changes to this list appear only after the caller notifies the adapter.
     */
    private List<SearchModel> SearchList;

    public SearchAdapter(List<SearchModel> searchList) {
        this.SearchList = searchList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text, date_time;

        public MyViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.text);
            this.date_time = view.findViewById(R.id.date_time);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_listrow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SearchModel searchModel = SearchList.get(position);
        holder.text.setText(searchModel.getFullText());
        // The date-time string is shown as is apart from the digit conversion through
        // formatNumber.
        holder.date_time.setText(AndroidUtilities.formatNumber(searchModel.getDateTime() , Consts.PERSIAN_DIGITS));

    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so it must match what was last notified.
        return SearchList.size();
    }
}
