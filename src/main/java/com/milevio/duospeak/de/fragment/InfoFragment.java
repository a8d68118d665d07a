/*
 * Info screen whose five rows start other apps: sharing this app by SMS or email, emailing the
 * developers, opening the app's store page, and opening a product search. One click handler serves
 * all five rows and tells them apart by view id. All texts come from string resources. The store
 * link is the PlayUrl resource with the package name appended. On entry the fragment broadcasts
 * its action-bar setup through LocalBroadcastHelper, and on pause it broadcasts the main-screen
 * setup.
 */
package com.milevio.duospeak.de.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.LocalBroadcastHelper;
import com.milevio.duospeak.de.R;

public class InfoFragment extends Fragment implements View.OnClickListener {
    private static final String  TAG = AppConstants.getLogTag("InfoFragment");

    private LinearLayout mSMS;
    private LinearLayout mEmail;
    private LinearLayout mContactDevelopers;
    private LinearLayout mReviewApp;
    private LinearLayout mDownloadOtherApps;

    public InfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, null);
        mSMS = (LinearLayout) v.findViewById(R.id.TellAfriendSMS);
        mSMS.setOnClickListener(this);
        mEmail = (LinearLayout) v.findViewById(R.id.TellAfriendEmail);
        mEmail.setOnClickListener(this);
        mContactDevelopers = (LinearLayout) v.findViewById(R.id.ContactLayout);
        mContactDevelopers.setOnClickListener(this);
        mReviewApp = (LinearLayout) v.findViewById(R.id.ReviewApp);
        mReviewApp.setOnClickListener(this);
        mDownloadOtherApps = (LinearLayout) v.findViewById(R.id.DownloadOtherApps);
        mDownloadOtherApps.setOnClickListener(this);

        // Applies the info-screen bar setup as soon as the view exists. onResume applies it again.
        setupUIEnter();
        return v;
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Appends the package name directly with no separator. For example, a PlayUrl of "X" and a
     * package of "a.b" give "Xa.b", so the resource itself must end with whatever has to come
     * before the package name.
     */
    private String getAppUri(Context context) {
        String playUrl = getResources().getString(R.string.PlayUrl);
        return playUrl + context.getPackageName();
    }

    public void onClick(View v) {
        Context context = getActivity();

        // All four strings are built before the branches choose one. The SMS body and the
        // share-email text each append a space and the store link to their resource text.
        String SMSBody = getStringRes(R.string.TellAFriendSMSBody) + " " + getAppUri(context);
        String Subject = getStringRes(R.string.TellAFriendSubject);
        String BodyText = getStringRes(R.string.TellAFriendBodyText);
        String SendEmail = getStringRes(R.string.SendEmail);

        // The clicked view's id is compared with each row's id in turn. A view matching none of
        // them is only logged.
        if (v.getId() == mSMS.getId()) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.setType("vnd.android-dir/mms-sms");
            // The "sms_body" extra carries the prefilled message text.
            sendIntent.putExtra("sms_body", SMSBody);
            startActivity(sendIntent);
        }
        else if (v.getId() == mEmail.getId()) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type offers the intent to mail handlers. createChooser shows the
            // SendEmail string as the chooser's title.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, BodyText + " " + getAppUri(context));
            startActivity(Intent.createChooser(emailIntent, SendEmail));
        }
        else if (v.getId() == mContactDevelopers.getId()) {
            // EXTRA_EMAIL takes a String array of recipients, here the single developer address
            // from resources.
            String TO[] = { getStringRes(R.string.developerEmailAddress) };
            String ContactSubject = getStringRes(R.string.ContactSubject);
            String PleaseEnterFeedback = getStringRes(R.string.PleaseEnterFeedback);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ContactSubject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, PleaseEnterFeedback);
            startActivity(Intent.createChooser(emailIntent, SendEmail));

        }
        else if (v.getId() == mReviewApp.getId()) {
            // Opens the same store link that the share texts contain, in whatever app handles that
            // URI.
            Uri uri = Uri.parse(getAppUri(context));
            Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(googlePlay);
        }
        else if (v.getId() == mDownloadOtherApps.getId()) {
            String playUrl = getStringRes(R.string.ProductSearchUrl);
            Uri uri = Uri.parse(playUrl);
            Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(googlePlay);
        }
        else   {
            Log.e(TAG, "onClick() called for invalid view");
        }
    }

    /**
     * Switches the bar back to the main-screen setup whenever this screen loses focus.
     */
    @Override
    public void onPause()  {
        super.onPause();
        setupUILeave();
    }
    @Override
    public void onResume() {
        super.onResume();
        setupUIEnter();
    }

    /**
     * Enables up navigation and the info top menu. The title and the transparent icon are the same
     * as on leaving.
     */
    private void setupUIEnter() {
        Context context = getActivity();
        LocalBroadcastHelper.setTitle(context, context.getResources().getString(R.string.learningLanguage));
        LocalBroadcastHelper.setActionBarIconResource(context,android.R.color.transparent);
        LocalBroadcastHelper.enableUpNavigation(context);
        LocalBroadcastHelper.disableBottomMenu(context);
        LocalBroadcastHelper.enableInfoTopMenu(context);
    }

    /**
     * Differs from setupUIEnter only in disabling up navigation and restoring the main top menu.
     */
    private void setupUILeave()  {
        Context context = getActivity();
        LocalBroadcastHelper.setTitle(context, context.getResources().getString(R.string.learningLanguage));
        LocalBroadcastHelper.setActionBarIconResource(context,android.R.color.transparent);
        LocalBroadcastHelper.disableUpNavigation(context);
        LocalBroadcastHelper.disableBottomMenu(context);
        LocalBroadcastHelper.enableMainTopMenu(context);
    }
}
