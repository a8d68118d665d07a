/*
 * Runs the app's user-facing jobs end to end. Each test builds a fresh DuoSpeakActivity, clicks
 * through its lists, menus and dialogs, and checks the fragment in R.id.container, the action bar,
 * the options menu and the visible views. List items are picked by their shown text. Audio and
 * recording only go through the host shadows: the test reads the recorded load lengths, play rates
 * and newest Recorder, and completeLoad plays the device's part of finishing a load. setUp resets
 * those statics so every count starts at zero.
 */
package com.milevio.duospeak.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevio.duospeak.de.dialog.RecordDialog;
import com.milevio.duospeak.de.fragment.InfoFragment;
import com.milevio.duospeak.de.fragment.LanguageListFragment;
import com.milevio.duospeak.de.fragment.MainFragment;
import com.milevio.duospeak.de.fragment.TopicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each job of the app, run from DuoSpeakActivity as the app joins its parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.Pool.class, HostShadows.Recorder.class, HostShadows.Back.class})
public class JobsTest {
    // Replaced on every start(), so a test that starts twice works on a new activity; every helper
    // reads this field, so start must run first.
    private DuoSpeakActivity activity;

    @Before
    public void setUp() {
        HostShadows.reset();
    }

    @Test
    public void firstStartListsTheEnabledLanguages() {
        start();
        assertTrue(shown() instanceof LanguageListFragment);
        assertEquals(Arrays.asList("English", "Spanish"), items(R.id.LanguageList));
        // The language list has an empty title, while the topic grid's title is the
        // learningLanguage string that assertTopicGrid checks.
        assertEquals("", activity.getTitle().toString());
        // topMenu lists the options item ids in menu order, so the check covers both which items
        // appear and their order.
        assertEquals(Arrays.asList(R.id.action_info), topMenu());
        assertFalse(upEnabled());
        assertFalse(bottomMenuShown());
    }

    @Test
    public void pickedLanguageIsStoredAndShowsItsTopicsAfterRestart() {
        start();
        pick(R.id.LanguageList, "English");
        assertEquals("English", new LanguagePreference(activity).getLanguage());
        // Picking a language also creates the recordings folder under the files dir.
        assertTrue(new File(activity.getFilesDir(), "recordings").isDirectory());
        assertTopicGrid(Arrays.asList("Food", "Greetings"));

        // The second start builds a new activity, which opens straight on the stored language's
        // topics.
        start();
        assertTopicGrid(Arrays.asList("Food", "Greetings"));
    }

    @Test
    public void storedLanguageStartsOnItsTopics() {
        // Stored before start so that the very first launch reads it.
        new LanguagePreference(RuntimeEnvironment.getApplication()).setLanguage("Spanish");
        start();
        assertTopicGrid(Arrays.asList("Comida", "Saludos"));
    }

    @Test
    public void topicShowsItsPhrasesAndBackReturnsToTheGrid() {
        openTopic("English", "Greetings");
        assertEquals("Greetings", text(activity.findViewById(android.R.id.content), R.id.TopicName));
        // row reads the children of R.id.Topics; on the topic screen that id holds the phrase
        // rows, so index 1 is the second phrase.
        View row = row(1);
        assertEquals("Danke", text(row, R.id.TargetPhrase));
        assertEquals("DAHN-keh", text(row, R.id.PhoneticForTargetPhrase));
        assertEquals("Thank you", text(row, R.id.MotherPhrase));
        assertTrue(((ImageView) row.findViewById(R.id.PhraseImage)).getDrawable() != null);
        assertTrue(upEnabled());
        assertTrue(bottomMenuShown());
        assertEquals(Arrays.asList(R.id.action_fav), topMenu());

        // android.R.id.home is the action bar's Up item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(shown() instanceof MainFragment);
        assertFalse(upEnabled());
        assertFalse(bottomMenuShown());
        assertEquals(Arrays.asList(R.id.action_info, R.id.action_set_language), topMenu());

        pick(R.id.Topics, "Food");
        // With the Back shadow this pops the back stack to the grid rather than finishing the
        // activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof MainFragment);
        assertFalse(bottomMenuShown());
    }

    @Test
    public void playAndSlowPlayTheirPhraseAudio() throws Exception {
        openTopic("English", "Greetings");
        row(0).findViewById(R.id.PlayButton).performClick();
        // Loads are identified by byte length: the first load must be exactly the length of that
        // phrase's asset. No rate is recorded until the load completes, so playback waits for the
        // load.
        assertEquals(assetLength("mp3/guten_morgen.mp3"), HostShadows.lastLoadLength());
        assertTrue(HostShadows.Pool.rates.isEmpty());
        HostShadows.completeLoad();
        assertEquals(Arrays.asList(1.0f), HostShadows.Pool.rates);

        row(0).findViewById(R.id.PlaySlowButton).performClick();
        HostShadows.completeLoad();
        // The slow button plays at rate 0.7, which is the second recorded rate.
        assertEquals(0.7f, HostShadows.Pool.rates.get(1), 0.0001f);
    }

    @Test
    public void recordingATakeEnablesItsReplay() {
        openTopic("English", "Greetings");
        assertFalse(row(0).findViewById(R.id.PlayRecordedButton).isEnabled());

        row(0).findViewById(R.id.RecordButton).performClick();
        idle();
        // dialog() looks the dialog up by AppConstants.DIALOG_TAG and returns null once it has
        // been dismissed.
        RecordDialog dialog = (RecordDialog) dialog();
        assertEquals("Guten Morgen", text(dialog.getView(), R.id.TargetPhrase));
        assertEquals("GOO-ten MOR-gen", text(dialog.getView(), R.id.PhoneticForTargetPhrase));
        // The take is written under recordings in the files dir, to the output file the app set on
        // the newest recorder.
        assertEquals(new File(activity.getFilesDir(), "recordings/english_greetings_1.3gp").getPath(),
                HostShadows.Recorder.last.getOutputPath());
        View stop = dialog.getView().findViewById(R.id.StopButton);
        assertTrue(stop.isEnabled());

        stop.performClick();
        idle();
        // Stopping dismisses the dialog; only the recorded phrase's replay is enabled.
        assertNull(dialog());
        assertTrue(row(0).findViewById(R.id.PlayRecordedButton).isEnabled());
        assertFalse(row(1).findViewById(R.id.PlayRecordedButton).isEnabled());

        // reopenTopic rebuilds the phrase list, so the enabled replay must survive a new view.
        reopenTopic("Greetings");
        assertTrue(row(0).findViewById(R.id.PlayRecordedButton).isEnabled());
    }

    @Test
    public void recorderFailureAndTimeLimitEndTheTake() {
        openTopic("English", "Greetings");
        // Stop throws here, yet the dialog is still dismissed.
        HostShadows.Recorder.failStop = true;
        row(0).findViewById(R.id.RecordButton).performClick();
        idle();
        dialog().getView().findViewById(R.id.StopButton).performClick();
        idle();
        assertNull(dialog());

        HostShadows.Recorder.failPrepare = true;
        row(0).findViewById(R.id.RecordButton).performClick();
        idle();
        // When prepare fails, the dialog still shows, but Stop starts disabled.
        assertFalse(dialog().getView().findViewById(R.id.StopButton).isEnabled());

        // failStop is still true at this point; only prepare is allowed to succeed again.
        HostShadows.Recorder.failPrepare = false;
        row(1).findViewById(R.id.RecordButton).performClick();
        idle();
        View stop = dialog().getView().findViewById(R.id.StopButton);
        assertTrue(stop.isEnabled());
        // Sends the max-duration info through the listener the app set on the recorder. Stop turns
        // disabled right away, without idling the looper.
        HostShadows.Recorder.last.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertFalse(stop.isEnabled());
    }

    @Test
    public void replayPlaysTheRecordedTake() throws Exception {
        openTopic("English", "Greetings");
        // The 1234-byte take has a length no asset shares, so the load that follows can be
        // identified as the take.
        File take = recordTake(0, 1234);
        row(0).findViewById(R.id.PlayRecordedButton).performClick();
        assertEquals(take.length(), HostShadows.lastLoadLength());
        HostShadows.completeLoad();
        assertEquals(Arrays.asList(1.0f), HostShadows.Pool.rates);
    }

    @Test
    public void favouriteIsKeptWhenTheTopicOpensAgain() {
        openTopic("English", "Greetings");
        // The favourite star's selected state mirrors the phrase's favourite flag.
        ImageButton fav = (ImageButton) row(1).findViewById(R.id.FavouriteButton);
        assertFalse(fav.isSelected());
        fav.performClick();
        assertTrue(fav.isSelected());

        reopenTopic("Greetings");
        assertTrue(row(1).findViewById(R.id.FavouriteButton).isSelected());
    }

    @Test
    public void playAllPlaysEachPhraseAndItsTake() throws Exception {
        openTopic("English", "Greetings");
        File take = recordTake(0, 777);
        // awaitLoad counts from reset, so the loads below are offset by this baseline.
        int loads = HostShadows.Pool.loadLengths.size();

        activity.findViewById(R.id.PlayAll).performClick();
        idle();
        View v = dialog().getView();
        assertEquals("Guten Morgen", text(v, R.id.TargetPhrase));

        // The run loads phrase 0's asset, then its take, then phrase 1's asset; phrase 1 has no
        // take.
        HostShadows.awaitLoad(loads + 1);
        assertEquals(assetLength("mp3/guten_morgen.mp3"), HostShadows.lastLoadLength());
        HostShadows.completeLoad();
        // Advances the looper past the clip length with a 1 second margin, so the clip's timer
        // ends and the run moves on.
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        HostShadows.awaitLoad(loads + 2);
        assertEquals(take.length(), HostShadows.lastLoadLength());
        HostShadows.completeLoad();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        HostShadows.awaitLoad(loads + 3);
        assertEquals(assetLength("mp3/danke.mp3"), HostShadows.lastLoadLength());
        // The dialog shows the phrase whose audio is loading.
        assertEquals("Danke", text(v, R.id.TargetPhrase));
        assertEquals("DAHN-keh", text(v, R.id.PhoneticForTargetPhrase));
        assertEquals("Thank you", text(v, R.id.MotherPhrase));

        ImageButton pause = (ImageButton) v.findViewById(R.id.PauseButton);
        pause.performClick();
        idle();
        // Pause switches the icon to play, and a second click switches it back to pause;
        // getCreatedFromResId identifies the drawable resource.
        assertEquals(R.drawable.button_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        pause.performClick();
        idle();
        assertEquals(R.drawable.button_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        v.findViewById(R.id.StopButton).performClick();
        idle();
        assertNull(dialog());
        // The third load is still pending when Stop is pressed; answering it and letting the clip
        // time pass lets the run end inside this test.
        HostShadows.completeLoad();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
    }

    @Test
    public void playFavouritesPlaysOnlyTheFavourites() throws Exception {
        openTopic("English", "Greetings");
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        idle();
        // With no favourites, the menu item only shows a toast and opens no dialog.
        assertEquals(activity.getString(R.string.NoFavouritesToPlay), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        row(1).findViewById(R.id.FavouriteButton).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        idle();
        assertEquals("Danke", text(dialog().getView(), R.id.TargetPhrase));
        // This is the only load since reset, so the favourite Danke is played and nothing else.
        HostShadows.awaitLoad(1);
        assertEquals(assetLength("mp3/danke.mp3"), HostShadows.lastLoadLength());
        HostShadows.completeLoad();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        View pause = dialog().getView().findViewById(R.id.PauseButton);
        // Pause turns disabled at the end of the list; a single load overall shows the
        // non-favourite phrase was skipped.
        HostShadows.await("the end of the list", () -> !pause.isEnabled());
        assertEquals(1, HostShadows.Pool.loadLengths.size());
    }

    @Test
    public void infoEntriesStartTheirIntents() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_info);
        idle();
        assertTrue(shown() instanceof InfoFragment);
        assertTrue(upEnabled());
        assertEquals(Arrays.asList(R.id.action_set_language), topMenu());
        // The store link is the PlayUrl string followed by the package name.
        String store = activity.getString(R.string.PlayUrl) + "com.milevio.duospeak.de";

        // Each click takes the next started activity intent off the shadow's queue, so every click
        // must be matched by exactly one read.
        Intent sms = click(R.id.TellAfriendSMS);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(activity.getString(R.string.TellAFriendSMSBody) + " " + store, sms.getStringExtra("sms_body"));

        Intent share = click(R.id.TellAfriendEmail);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(activity.getString(R.string.SendEmail), share.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + store));

        // The contact entry also starts a chooser; its wrapped intent has the developer address as
        // the only recipient.
        Intent contact = click(R.id.ContactLayout).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(activity.getString(R.string.developerEmailAddress)),
                Arrays.asList(contact.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        assertEquals(store, click(R.id.ReviewApp).getDataString());
        assertEquals(activity.getString(R.string.ProductSearchUrl), click(R.id.DownloadOtherApps).getDataString());

        // No language has been stored here, so back returns to the language list.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof LanguageListFragment);
        assertFalse(upEnabled());
        assertEquals(Arrays.asList(R.id.action_info), topMenu());
    }

    @Test
    public void changeLanguageShowsTheOtherLanguagesTopics() {
        start();
        pick(R.id.LanguageList, "English");
        // Changing language reopens the language list; picking another language replaces the grid
        // with that language's topics.
        shadowOf(activity).clickMenuItem(R.id.action_set_language);
        idle();
        assertTrue(shown() instanceof LanguageListFragment);
        pick(R.id.LanguageList, "Spanish");
        assertTopicGrid(Arrays.asList("Comida", "Saludos"));
    }

    // ---------------------------------------------------------------------------------------------

    private void start() {
        // setup() drives the activity through create, start and resume, and makes it visible; idle
        // then runs the posted work, such as fragment transactions.
        activity = Robolectric.buildActivity(DuoSpeakActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment dialog() {
        return activity.getFragmentManager().findFragmentByTag(AppConstants.DIALOG_TAG);
    }

    private void openTopic(String language, String topic) {
        start();
        pick(R.id.LanguageList, language);
        pick(R.id.Topics, topic);
        assertTrue(shown() instanceof TopicFragment);
    }

    // Assumes the topic screen is on top: back pops to the grid, then the topic is picked again.
    private void reopenTopic(String topic) {
        activity.onBackPressed();
        idle();
        pick(R.id.Topics, topic);
    }

    /** Records a take of phrase i through the record dialog; the device's part is the file. */
    private File recordTake(int i, int bytes) throws Exception {
        row(i).findViewById(R.id.RecordButton).performClick();
        idle();
        // The shadow recorder writes no file, so the test writes bytes of zeros to the output path
        // to give the take a length it can recognise.
        File take = new File(HostShadows.Recorder.last.getOutputPath());
        FileOutputStream out = new FileOutputStream(take);
        out.write(new byte[bytes]);
        out.close();
        // Stop then ends the take the usual way.
        dialog().getView().findViewById(R.id.StopButton).performClick();
        idle();
        return take;
    }

    private List<String> items(int listId) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Reads only the laid-out children, so only the items that fit without scrolling are seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Language rows are plain TextViews; topic grid cells hold their label in
            // R.id.grid_text.
            TextView tv = (TextView) (child instanceof TextView ? child : child.findViewById(R.id.grid_text));
            names.add(tv.getText().toString());
        }
        return names;
    }

    private void pick(int listId, String name) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // The index follows the same child order as the click position, so this matches the
        // adapter position only while the first item is shown at index 0. A name that is not shown
        // gives -1.
        int position = items(listId).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    private void assertTopicGrid(List<String> topics) {
        assertTrue(shown() instanceof MainFragment);
        assertEquals(topics, items(R.id.Topics));
        // The first grid cell must also have its topic image.
        assertTrue(((ImageView) row(0).findViewById(R.id.grid_image)).getDrawable() != null);
        assertEquals(activity.getString(R.string.learningLanguage), activity.getTitle().toString());
    }

    private View row(int i) {
        return ((AdapterView<?>) activity.findViewById(R.id.Topics)).getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns null if the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean upEnabled() {
        // Up is on only when the DISPLAY_HOME_AS_UP bit is set in the display options.
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private boolean bottomMenuShown() {
        // The bottom menu counts as shown only when TopHorizontalLayout is VISIBLE.
        return activity.findViewById(R.id.TopHorizontalLayout).getVisibility() == View.VISIBLE;
    }

    private List<Integer> topMenu() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private long assetLength(String name) throws Exception {
        // The asset's byte length, the same figure the app passes to SoundPool's load.
        return activity.getAssets().openFd(name).getLength();
    }
}
