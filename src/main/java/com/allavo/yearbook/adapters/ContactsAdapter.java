/*
 * Shows a list of contacts in a RecyclerView. onCreateViewHolder inflates a contact_list_row and
 * keeps its two TextViews in a holder, onBindViewHolder fills them from the contact at that
 * position, and getItemCount follows the list's size. The adapter keeps the caller's list by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.allavo.yearbook.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.Contact;
import com.allavo.yearbook.R;

import java.util.List;

/**
 * The contacts who use the app: name and first number, one row each. The list is the caller's,
 * changed in place and followed by notifyDataSetChanged.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {

    private List<Contact> contactList;

    public ContactsAdapter(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName, textViewMobile;

        public MyViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewMobile = view.findViewById(R.id.textViewMobile);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Contact contact = contactList.get(position);
        holder.textViewName.setText(contact.getContactName());
        // Shows the first number only. Each contact must have at least one number, because get(0)
        // on an empty list throws IndexOutOfBoundsException.
        holder.textViewMobile.setText(contact.getContactNumbers().get(0));
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }
}
