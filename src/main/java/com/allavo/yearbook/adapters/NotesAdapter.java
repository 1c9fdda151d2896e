/*
 * Shows a list of NoteDto notes in RecyclerView rows, each with the note text, its time formatted
 * with Consts.PERSIAN_DIGITS, and an icon. onBindViewHolder builds the text first, then styles the
 * row in a fixed order: placeholder or normal note, then check state and colour, and finally the
 * forward override, which wins because it runs last.
 */
package com.allavo.yearbook.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.customs.UnderlinedTextView;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import java.util.List;

@SuppressWarnings("deprecation")
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {

    private List<NoteDto> mNoteDtoList;

    public NotesAdapter(List<NoteDto> noteDtoList) {
        this.mNoteDtoList = noteDtoList;
    }

    /**
     * Replaces the list by reference and redraws every row; setData below does the same.
     */
    public void setList(List<NoteDto> dtoList) {
        this.mNoteDtoList = dtoList;
        notifyDataSetChanged();
    }

    public void setData(List<NoteDto> dtoList) {
        this.mNoteDtoList = dtoList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public UnderlinedTextView note;
        public TextView time;
        public ImageView note_icon;

        public MyViewHolder(View view) {
            super(view);

            note = view.findViewById(R.id.noteTxt);
            note_icon = view.findViewById(R.id.note_icon);
            time = view.findViewById(R.id.time);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notes_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        NoteDto noteDto = mNoteDtoList.get(position);
        holder.time.setText(AndroidUtilities.formatNumber(noteDto.getTime(), Consts.PERSIAN_DIGITS));
        // The multiline regex drops lines that hold only spaces or tabs, so "a\n \nb" becomes
        // "a\nb"; Message must not be null here.
        String text = noteDto.getMessage().replaceAll("(?m)^[ \t]*\r?\n", "");

        // A non-empty attachment or location value each appends a marker character to the shown
        // text.
        if (noteDto.getAttachmentsJson() != null && !noteDto.getAttachmentsJson().isEmpty()) {
            text += " \uD83D\uDCCE";
        }
        if (noteDto.getLocation() != null && !noteDto.getLocation().isEmpty()) {
            text += "\uD83D\uDEA9";
        }
        holder.note.setText(text);
        // Placeholder rows keep their laid-out text but draw it with zero alpha, and they hide the
        // time and the icon.
        if (noteDto.isEmpty()) {
            holder.time.setVisibility(View.GONE);
            holder.note_icon.setVisibility(View.GONE);
            holder.note.setTextColor(Color.parseColor("#00000000"));
        } else {
            // Every style is set again here because a recycled holder keeps whatever the previous
            // note set.
            holder.note_icon.setImageResource(R.drawable.ic_inclined_pencil_1);
            holder.time.setVisibility(View.VISIBLE);
            holder.note_icon.setVisibility(View.VISIBLE);
            holder.note.setTextColor(Color.parseColor("#000000"));
            holder.time.setTextColor(Color.parseColor("#000000"));

            if (noteDto.getChecked() == 1) {
                holder.note_icon.setImageResource(R.drawable.ic_mcheck);
            } else {
                holder.note_icon.setImageResource(R.drawable.ic_inclined_pencil_1);
            }
            // NoteType 1 stays black; other types use the note's Color, which must be a format
            // Color.parseColor accepts, or black when Color is null.
            if (noteDto.getNoteType() != 1) {
                if (noteDto.getColor() != null) {
                    holder.note.setTextColor(Color.parseColor(noteDto.getColor()));
                    holder.time.setTextColor(Color.parseColor(noteDto.getColor()));

                } else {
                    holder.note.setTextColor(Color.parseColor("#000000"));
                    holder.time.setTextColor(Color.parseColor("#000000"));
                }
            }
        }

        // This runs last, so a forwarded note gets red text and an arrow icon, even over a custom
        // colour.
        if (noteDto.getIsForward() == 1) {
            holder.note.setTextColor(Color.parseColor("#e74c3c"));
            holder.note_icon.setImageResource(R.drawable.ic_left_arrow);
        }
    }

    @Override
    public int getItemCount() {
        return mNoteDtoList.size();
    }
}
