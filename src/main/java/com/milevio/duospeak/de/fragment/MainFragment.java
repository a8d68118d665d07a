/*
 * Shows a grid of the topics loaded for one language, and opens a TopicFragment in place of itself
 * when a topic is tapped. onCreate reads the language from the arguments and fills mTopics through
 * JsonHelper. onCreateView binds that same list to the grid through ImageAdapter and requests an
 * interstitial. onItemClick uses the tapped grid position to index back into mTopics.
 */
package com.milevio.duospeak.de.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.JsonHelper;
import com.milevio.duospeak.de.LocalBroadcastHelper;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Topic;
import com.chartboost.sdk.Chartboost;

import java.util.ArrayList;

public class MainFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String TAG = AppConstants.getLogTag(MainFragment.class.getSimpleName());

	private String mLanguage;
	/**
	 * Filled in onCreate and passed to ImageAdapter by reference, so grid positions map directly
	 * to indexes in this list.
	 */
	private ArrayList<Topic> mTopics = new ArrayList<Topic>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// The fragment must be created with an arguments bundle holding LANG_ARGUMENT, or this line
		// throws.
		mLanguage = args.getString(AppConstants.LANG_ARGUMENT);

		// Fills mTopics in place, so the adapter created later in onCreateView already sees the
		// loaded topics.
		JsonHelper.getCategoriesForLanguage(getActivity(), mLanguage, mTopics);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main_screen, null);

        // Runs on every view creation, including a return from the back stack after a replace, so
        // the "Home Screen" interstitial is requested again each time.
        Chartboost.cacheInterstitial("Home Screen");
        Chartboost.showInterstitial("Home Screen");

		GridView gr = (GridView) v.findViewById(R.id.Topics);
		gr.setAdapter(new ImageAdapter(getActivity(), mTopics));
		gr.setOnItemClickListener(this);

        LocalBroadcastHelper.setActionBarIconResource(getActivity(), android.R.color.transparent);

		return v;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {

		// Determine the selected topic.
		Topic selectedTopic = mTopics.get(position);

		// The selected topic is attached to the new fragment's arguments, which
		// TopicFragment.onCreate reads back.
		TopicFragment topic = new TopicFragment();
		FragmentHelper.addOptions(topic, selectedTopic);

		// Replace the current fragment with the new fragment.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container, topic);
        ft.addToBackStack(null); // Ensure pressing "back" on the device (not the Up button) functions as expected.
        ft.commit();
	}
}
