/*
 * Shows attached files in rows that hold a name and a type icon. Type 2 entries get the
 * choose-file icon without touching the disk. For other entries, a missing file clears the icon.
 * An existing one is sorted by getFileType against the image, video and audio lists in Consts.
 * Images load as thumbnails from the file through Glide, and other kinds load a fixed drawable
 * through Glide.
 */
package com.allavo.yearbook.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allavo.yearbook.Models.Files;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.Consts;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowFilesAdapter extends RecyclerView.Adapter<ShowFilesAdapter.MyViewHolder> {
    private List<Files> mFiles;
    private Activity activity;
    /**
     * Matches a name of any directory prefix ending in a dot and one of the listed extensions,
     * such as "a/b/photo.JPG".
     */
    private static final String imagePatterns = "(.*/)*.+\\.(png|jpg|gif|bmp|jpeg|PNG|JPG|GIF|BMP)$";
    private Pattern pattern;
    private Matcher matcher;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Type;
        public TextView FileName;

        public MyViewHolder(View view) {
            super(view);
            Type = view.findViewById(R.id.image_file_type);
            FileName = view.findViewById(R.id.text_file_name);
        }
    }


    public ShowFilesAdapter(List<Files> files, Activity activity) {
        this.mFiles = files;
        this.activity = activity;
        pattern = Pattern.compile(imagePatterns);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_horizontal_fileview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Files attachment = mFiles.get(position);
        // The File is built for every row but checked for existence only when the type is not 2.
        final File file = new File(attachment.getPath());

        holder.FileName.setText(attachment.getName());
        // A TextView marquee only scrolls while selected, so this lets a long name scroll when the
        // layout uses marquee ellipsizing.
        holder.FileName.setSelected(true);
        if (attachment.getType() == 2) {
            holder.Type.setImageResource(R.drawable.ic_choose_file);
        } else {
            if (file.exists()) {
                // The checks run image, then video, then audio, then anything else, so an
                // extension listed in two Consts arrays takes the first match.
                if(isImage(attachment.getFileType())){
                // Loads the file itself as the thumbnail, showing ic_image until it is ready, with
                // DiskCacheStrategy.ALL caching both source and resized result.
                Glide.with(activity)
                        .load(file)
                        .placeholder(R.drawable.ic_image)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.Type);

                }

                else if(isVideo(attachment.getFileType())){
                    // Fixed icons also go through Glide so that loading into this view replaces
                    // any image request still pending from the row's previous binding.
                    Glide.with(activity)
                            .load(R.drawable.ic_videocam)
                            .placeholder(R.drawable.ic_image)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.Type);

                }
                else if(isMusic(attachment.getFileType())){
                    Glide.with(activity)
                            .load(R.drawable.ic_music)
                            .placeholder(R.drawable.ic_image)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.Type);

                }
                else {
                    Glide.with(activity)
                            .load(R.drawable.ic_files)
                            .placeholder(R.drawable.ic_image)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.Type);

                }
            } else {
                // A missing file shows no icon, not the one a recycled row last held.
                Glide.clear(holder.Type);
                holder.Type.setImageDrawable(null);
            }
        }}

    /**
     * Compares the whole lowercased name against each entry for an exact match, so getFileType
     * must be a bare extension such as "jpg", not "photo.jpg", and entries must be lowercase; a
     * null name throws NullPointerException.
     */
    public boolean isImage(String name){
        boolean format = false;
        for (String extension : Consts.IMAGE_FILE_FORMATS) {
            if(name.toLowerCase().equals(extension)){
                format = true;
                break;
            }
        }
        return format;
    }
    /**
     * Same exact lowercase comparison as isImage, against VIDEO_FILE_FORMATS.
     */
    public boolean isVideo(String name){
        boolean format = false;
        for (String extension : Consts.VIDEO_FILE_FORMATS) {
            if(name.toLowerCase().equals(extension)){
                format = true;
                break;
            }
        }
        return format;
    }

    /**
     * Same exact lowercase comparison as isImage, against AUDIO_FILE_FORMATS.
     */
    public boolean isMusic(String name){
        boolean format = false;
        for (String extension : Consts.AUDIO_FILE_FORMATS) {
            if(name.toLowerCase().equals(extension)){
                format = true;
                break;
            }
        }
        return format;
    }
    @Override
    public int getItemCount() {
        return mFiles.size();
    }
}
