/*
 * Grid adapter that builds one cell per topic. Each cell shows the topic's name and an image
 * loaded from the app's assets. When the topic's image asset cannot be opened, it falls back to
 * the IMAGENOTFOUND asset. Cells are reused when the grid passes a convertView, and getCount
 * follows the size of the list handed to the constructor.
 */
package com.milevio.duospeak.de.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private static final String TAG = AppConstants.getLogTag("ImageAdapter");

    private Context mContext;
    private ArrayList<Topic> mTopics;

    public ImageAdapter(Context context, ArrayList<Topic> topics) {
        mContext = context;
        mTopics = topics;
    }

    public int getCount() {
        return mTopics.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View grid;
        // A reused cell has its text and image overwritten below, so content from its previous
        // position is replaced.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_topic_single, null);
        } else {
            grid = convertView;
        }

        TextView textView = (TextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);

        Topic topic = mTopics.get(position);
        textView.setText(topic.name);
        // Try to load image
        String imageFileName = topic.image;
        // If the fallback image also fails to load, its result is ignored and the ImageView keeps
        // the drawable it had before.
        if (!loadImageFromAsset(imageFileName, imageView)) {
            loadImageFromAsset(AppConstants.IMAGENOTFOUND, imageView);
        }
        return grid;
    }

    /**
     * Returns false only on an IOException while opening or reading the asset. A stream that
     * decodes to a null drawable still returns true and clears the image.
     */
    private boolean loadImageFromAsset(String filename, ImageView imageView) {
        boolean loaded = true;
        try {
            // get input stream
            InputStream is = mContext.getAssets().open(filename);
            // load image as Drawable
            Drawable drawable = Drawable.createFromStream(is, null);
            imageView.setImageDrawable(drawable);
            is.close();
        } catch (IOException exception) {
            Log.e(TAG, "Image not found: " + filename, exception);
            loaded = false;
        }
        return loaded;
    }

}
