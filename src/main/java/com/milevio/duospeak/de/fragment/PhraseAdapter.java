/*
 * Fills each grid cell with one phrase: three texts, an asset image with a fallback, and buttons
 * for normal and slow playback, recording, playing the recording, and toggling the favourite.
 * mPhrases and mUserData are parallel lists read at the same position. Record and favourite
 * actions go to the IPhraseEventReceiver, which refreshes the grid and saves the data. Each
 * playback click builds a new AudioPlayer from PlayerFactory.
 */
package com.milevio.duospeak.de.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.Player.AudioPlayer;
import com.milevio.duospeak.de.Player.PlayerFactory;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhraseAdapter extends BaseAdapter {

    private static final String TAG = AppConstants.getLogTag(PhraseAdapter.class.getSimpleName());

    private final Context mContext;
    private IPhraseEventReceiver mReceiver;
    private Topic mTopic;
    /**
     * The constructor keeps the owner's lists by reference, so the owner's changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<Phrase> mPhrases;
    /**
     * Must be at least as long as mPhrases, because getView reads this list at every position that
     * getCount allows.
     */
    private ArrayList<PhraseUserData> mUserData;

    public PhraseAdapter(Context context, IPhraseEventReceiver receiver,
                         Topic topic, ArrayList<Phrase> phrases,
                         ArrayList<PhraseUserData> userdata) {

        mContext = context;
        mReceiver = receiver;
        mTopic = topic;
        mPhrases = phrases;
        mUserData = userdata;
    }

    @Override
    public int getCount() {
        return mPhrases.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View layout = convertView;

        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused as is. Every text, image, enabled state and listener below is
        // set again, so no state from the earlier phrase carries over.
        if(layout == null) {

            layout = inflator.inflate(R.layout.grid_phrase_single, null);
        }

        final Phrase p = mPhrases.get(position);

        TextView targetPhrase = (TextView)layout.findViewById(R.id.TargetPhrase);
        TextView phoneticForTargetPhrase = (TextView)layout.findViewById(R.id.PhoneticForTargetPhrase);
        TextView motherPhrase = (TextView)layout.findViewById(R.id.MotherPhrase);

        // The phone, email and message fields of the phrase feed the target, phonetic and
        // mother-tongue views, in that order.
        targetPhrase.setText(p.phone);
        phoneticForTargetPhrase.setText(p.email);
        motherPhrase.setText(p.message);

        // Load the row's image.
        ImageView imageView = (ImageView) layout.findViewById(R.id.PhraseImage);

        // For example, a base file name "food" and an imageName "bread.png" give
        // "card_category_images/food/bread.png".
        String filename = "card_category_images/" + Topic.getBaseFileName(mTopic)+ "/" + p.imageName;

        // If the fallback asset also fails, the image view is left unchanged, so a recycled cell
        // keeps its earlier drawable.
        if(!loadImageFromAsset(filename, imageView)) {
            loadImageFromAsset(AppConstants.IMAGENOTFOUND, imageView);
        }

        ImageButton playButton = (ImageButton) layout.findViewById(R.id.PlayButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioPlayer player = PlayerFactory.create(mContext);
                player.init(false, 0);
                player.load(p, true);
            }
        });

        ImageButton playSlowButton = (ImageButton) layout.findViewById(R.id.PlaySlowButton);
        playSlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioPlayer player = PlayerFactory.create(mContext);
                // This differs from the normal play button only in passing true as the first init
                // argument.
                player.init(true, 0);
                player.load(p, true);
            }
        });

        final PhraseUserData userdata = mUserData.get(position);

        ImageButton recordButton = (ImageButton) layout.findViewById(R.id.RecordButton);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mReceiver.record(p, userdata);
            }
        });

        ImageButton playRecordedButton = (ImageButton) layout.findViewById(R.id.PlayRecordedButton);
        // The enabled state is set only here, so it changes only when the receiver calls
        // notifyDataSetChanged and this cell is drawn again.
        playRecordedButton.setEnabled(userdata.hasRecording());
        playRecordedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioPlayer player = PlayerFactory.create(mContext);
                player.init(false, 0);
                player.loadRecording(p, true);
            }
        });

        final ImageButton favouriteButton = (ImageButton) layout.findViewById(R.id.FavouriteButton);
        favouriteButton.setSelected(userdata.isFavourite());
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag on the shared PhraseUserData object, so the list that the
                // receiver saves already holds the new value.
                userdata.setFavourite(!userdata.isFavourite());
                favouriteButton.setSelected(userdata.isFavourite());
                mReceiver.favouriteUpdated(p);
            }
        });

        return layout;
    }

    /**
     * Returns false only when opening the asset throws IOException, and logs the missing path. On
     * success the drawable is set on the view and the stream is closed.
     */
    private boolean loadImageFromAsset(String filename, ImageView imageView) {

        boolean loaded = true;

        try {
            // Load image from assets.
            InputStream ims = mContext.getAssets().open(filename);

            Drawable d = Drawable.createFromStream(ims, null);
            imageView.setImageDrawable(d);
            ims.close();
        }
        catch(IOException ex) {
            loaded = false;
            Log.e(TAG, "Image not found: " + filename, ex);
        }

        return loaded;
    }
}
