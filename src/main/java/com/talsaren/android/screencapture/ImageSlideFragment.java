/*
 * A tutorial slide fragment that shows one image: setImageResource records the drawable id both in
 * a field and in the fragment arguments, and onCreateView inflates the slide layout and applies
 * that id to its ImageView.
 */
package com.talsaren.android.screencapture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSlideFragment extends agency.tango.materialintroscreen.d {

    private ImageView slideImage;
    private int imageResource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide, container, false);

        slideImage = (ImageView) view.findViewById(R.id.mainImage);
        // A slide that the system recreates gets its image back from its arguments.
        if (getArguments() != null) imageResource = getArguments().getInt("imageResource");
        // The id stays 0 when neither setImageResource nor the arguments supplied one.
        slideImage.setImageResource(imageResource);

        return view;
    }

    // Background color of the slide
    @Override
    public int b() {
        return R.color.tutBackground;
    }

    // Color of the slide's buttons
    @Override
    public int c() {
        return R.color.tutButton;
    }

    /**
     * Call before the view is created; the arguments bundle is replaced rather than merged.
     */
    public void setImageResource ( int resource){
        imageResource = resource;
        Bundle arguments = new Bundle();
        arguments.putInt("imageResource", resource);
        setArguments(arguments);
    }


    @Override
    public boolean f() {
        return true;
    }

    @Override
    public String g() { return ""; };
}
