/*
 * One pager page: newInstance packs the asset path, title, caption and the two text flags into the
 * arguments bundle, and onCreateView inflates photo_viewer, decodes the asset into the ImageView
 * and applies the flags. The arguments hold the fragment's state: setVisible writes the new flag
 * back into them, so a view rebuilt after the pager destroys and recreates the page shows the last
 * value.
 */
package com.zenvolin.imagenesen3d;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a content screen: the asset photo with its title and caption. A tap on the page is
 * handed to the content screen, which toggles the text of every page it holds.
 */
public final class PhotoViewerFragment extends Fragment {
    /**
     * Null until onCreateView runs; setVisible checks it to skip the views before they exist.
     */
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String fileName, String title, String caption, boolean visible, boolean showCaptions) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("visible", visible);
        args.putBoolean("showCaptions", showCaptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        try {
            InputStream in = getActivity().getAssets().open(args.getString("fileName"));
            try {
                photo.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset leaves the ImageView empty, while the title and
            // caption are still set.
            e.printStackTrace();
        }
        titleView = (TextView) view.findViewById(R.id.title);
        captionView = (TextView) view.findViewById(R.id.caption);
        titleView.setText(args.getString("title"));
        captionView.setText(args.getString("caption"));
        setVisible(args.getBoolean("visible"));
        // The hosting activity must implement View.OnClickListener or this cast throws; the
        // content screen does, and toggles the text of every page it holds.
        photo.setOnClickListener((View.OnClickListener) getActivity());
        return view;
    }

    /**
     * Shows or hides the title and caption; the caption shows only when captions are on.
     */
    public void setVisible(boolean visible) {
        getArguments().putBoolean("visible", visible);
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Example: visible true with showCaptions false shows the title and hides the caption,
            // as the captions test checks.
            captionView.setVisibility(visible && getArguments().getBoolean("showCaptions") ? View.VISIBLE : View.GONE);
        }
    }
}
