/*
 * Shows one intro slide made of a title, a description and an image, with all three resource ids
 * carried in the fragment's arguments. newInstance packs four ids into a Bundle. onCreateView
 * reads them back, inflates the slide layout and fills the two text views. It then asks Glide to
 * load the image as a bitmap into the image view, showing the placeholder until the bitmap is
 * ready.
 */
package com.allavo.yearbook.ui.fragments.intro;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.allavo.yearbook.R;

public class Slide extends Fragment {
    private TextView mTitle;
    private TextView mDescription;
    private ImageView mImage;
    private Bundle bundle = null;

    public Slide() {
    }

    /**
     * All four parameters are resource ids: title and description are string resources, while
     * image and placeholder are drawables. Keeping them in the arguments Bundle lets the framework
     * recreate the fragment with the same content.
     */
    public static Slide newInstance(int title, int description,
                                    int imageID, int placeholder) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("description", description);
        args.putInt("image", imageID);
        args.putInt("placeholder", placeholder);
        Slide fragment = new Slide();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle is expected to come from newInstance, which sets all four keys; getInt
        // returns 0 for any key that is missing.
        bundle = getArguments();
        View view = inflater.inflate(R.layout.slide1, container, false);
        mTitle = view.findViewById(R.id.title);
        mDescription = view.findViewById(R.id.description);
        mImage = view.findViewById(R.id.intro_imageview);
        mTitle.setText(getActivity().getString(bundle.getInt("title")));
        mDescription.setText(getActivity().getString(bundle.getInt("description")));
        // The image is decoded as a bitmap with no transformation, and RESULT caches that final
        // decoded result on disk, so later loads of the same slide can skip decoding the source.
        Glide.with(getContext())
                .load(bundle.getInt("image"))
                .asBitmap()
                .placeholder(bundle.getInt("placeholder"))
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>() {
                    // The custom target sets the image view directly, first to the placeholder
                    // when loading starts and then to the bitmap once it arrives.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        mImage.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // A null bitmap leaves the placeholder showing.
                        if (resource != null) {
                            mImage.setImageBitmap(resource);
                        }
                    }
                });
        return view;
    }
}
