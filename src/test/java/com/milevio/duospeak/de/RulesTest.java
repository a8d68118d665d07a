/*
 * Checks the rules under the app's jobs one part at a time. These are JsonHelper's phrase and
 * user-data files, Topic's base file names, the adapters' image fallback and asset closing, and
 * parcel round trips. They also cover the timing of AudioPlayer and MetaPlayer. Only Pool is
 * shadowed. Each AudioPlayer gets states::add as its listener, so states records every state
 * change in order, and loads are answered with HostShadows.completeLoad.
 */
package com.milevio.duospeak.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import com.milevio.duospeak.de.Player.AudioPlayer;
import com.milevio.duospeak.de.Player.IAudioPlayerListener.State;
import com.milevio.duospeak.de.Player.IMetaPlayerUpdateDialog;
import com.milevio.duospeak.de.Player.MetaPlayer;
import com.milevio.duospeak.de.Player.PlayerFactory;
import com.milevio.duospeak.de.dialog.PlayDialog;
import com.milevio.duospeak.de.fragment.FragmentHelper;
import com.milevio.duospeak.de.fragment.ImageAdapter;
import com.milevio.duospeak.de.fragment.PhraseAdapter;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.Pool.class})
public class RulesTest {
    // GREETINGS' base file name, Greetings, also names the user-data file checked below.
    private static final Topic GREETINGS =
            new Topic("Greetings", "language/English/json/Greetings.json", "menu_images/buton_greetings@2x.png");

    private Context context;
    // JUnit makes a new instance for each test, so every test starts with an empty list.
    private final List<State> states = new ArrayList<>();

    @Before
    public void setUp() {
        HostShadows.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void userDataIsMadePerPhraseWrittenAndReadBack() {
        ArrayList<Phrase> phrases = new ArrayList<>();
        ArrayList<PhraseUserData> userData = new ArrayList<>();
        // Fills both lists. With no saved user data it makes one entry per phrase, with ids
        // counting from 0, and writes the Greetings.json file.
        JsonHelper.getPhrases(context, GREETINGS, phrases, userData);
        assertEquals(Arrays.asList("Guten Morgen", "Danke"), Arrays.asList(phrases.get(0).phone, phrases.get(1).phone));
        assertEquals(2, userData.size());
        assertEquals(1, userData.get(1).id);
        assertFalse(userData.get(1).isFavourite() || userData.get(1).hasRecording());
        assertTrue(new File(context.getDir(AppConstants.USERDATAFOLDER, Context.MODE_PRIVATE), "Greetings.json").exists());

        userData.get(1).setFavourite(true);
        JsonHelper.updateUserData(context, GREETINGS, userData);
        ArrayList<PhraseUserData> readBack = new ArrayList<>();
        // Reading back into new lists shows the favourite came from the written file, and only for
        // entry 1.
        JsonHelper.getPhrases(context, GREETINGS, new ArrayList<Phrase>(), readBack);
        assertFalse(readBack.get(0).isFavourite());
        assertTrue(readBack.get(1).isFavourite());
    }

    @Test
    public void baseFileNameDropsOnlyTheLastExtension() {
        // Only the last extension is dropped: food.basic.json becomes food.basic, and a path with
        // no extension keeps its name.
        assertEquals("food.basic", Topic.getBaseFileName(new Topic("", "language/x/json/food.basic.json", "")));
        assertEquals("food", Topic.getBaseFileName(new Topic("", "language/x/json/food", "")));
    }

    @Test
    public void missingImagesFallBackToImageNotFoundAndCloseTheirAssets() throws Exception {
        // Images are compared by intrinsic width, and the missing-image asset's width serves as
        // the mark of the fallback.
        int notFound = width(AppConstants.IMAGENOTFOUND);
        Topic missing = new Topic("Missing", "language/English/json/Missing.json", "menu_images/none.png");
        ImageAdapter topics = new ImageAdapter(context, new ArrayList<>(Arrays.asList(GREETINGS, missing)));
        assertEquals(width(GREETINGS.image), imageWidth(topics.getView(0, null, null), R.id.grid_image));
        View cell = topics.getView(1, null, null);
        assertEquals(notFound, imageWidth(cell, R.id.grid_image));

        ArrayList<Phrase> phrases = new ArrayList<>();
        ArrayList<PhraseUserData> userData = new ArrayList<>();
        JsonHelper.getPhrases(context, GREETINGS, phrases, userData);
        // Pointing phrase 1 at a missing file forces its row onto the fallback image.
        phrases.get(1).imageName = "none.png";
        PhraseAdapter adapter = new PhraseAdapter(context, null, GREETINGS, phrases, userData);
        assertEquals(width("card_category_images/Greetings/morning.png"), imageWidth(adapter.getView(0, null, null), R.id.PhraseImage));
        View row = adapter.getView(1, null, null);
        assertEquals(notFound, imageWidth(row, R.id.PhraseImage));

        // Drawn again into their views, with no layout to inflate, the rows leave no asset open.
        int openAssets = openAssets();
        // Passing the earlier views as convertView reuses them, so no layout is inflated. An
        // unchanged open-asset count shows each image stream opened here was closed.
        topics.getView(0, cell, null);
        topics.getView(1, cell, null);
        adapter.getView(0, row, null);
        adapter.getView(1, row, null);
        assertEquals(openAssets, openAssets());
    }

    @Test
    public void phraseAndUserDataSurviveAParcel() {
        Phrase phrase = phrase(0);
        Phrase copy = (Phrase) roundTrip(phrase, Phrase.CREATOR);
        // All ten fields returned by fields must come back equal.
        assertEquals(fields(phrase), fields(copy));

        PhraseUserData data = new PhraseUserData(7);
        data.setRecording(true);
        PhraseUserData dataCopy = (PhraseUserData) roundTrip(data, PhraseUserData.CREATOR);
        // Id 7, favourite false and recording true all survive the parcel.
        assertEquals(Arrays.<Object>asList(7, false, true),
                Arrays.<Object>asList(dataCopy.id, dataCopy.isFavourite(), dataCopy.hasRecording()));
    }

    @Test
    public void aFileLoadsOnceAndOnlyItsOwnLoadCompletes() throws Exception {
        AudioPlayer player = player(false, 0);
        Phrase danke = phrase(1);
        player.load(danke, true);
        // Loading the same phrase a second time does not reload it, so the count stays 1.
        player.load(danke, true);
        assertEquals(1, HostShadows.Pool.loadLengths.size());

        // Sample id 99 was never returned by a load, so only the STOPPED already recorded appears.
        HostShadows.lastPlayer().onLoadComplete(null, 99, 0);
        assertEquals(Arrays.asList(State.STOPPED), states);
        // Completing the load with its real id, 1, moves the state to PLAYING.
        HostShadows.completeLoad();
        assertEquals(Arrays.asList(State.STOPPED, State.PLAYING), states);

        player.load(phrase(0), false);
        // A different phrase loads anew, so the count becomes 2.
        assertEquals(2, HostShadows.Pool.loadLengths.size());
    }

    @Test
    public void pausingKeepsTheTimeLeftAndResumingFinishesOnIt() throws Exception {
        AudioPlayer player = player(false, 0);
        player.load(phrase(0), true);
        HostShadows.completeLoad();
        // Paused 200 ms into the 500 ms clip, the player stays PAUSED through 5 seconds of looper
        // time, so its timer is halted.
        HostShadows.idleFor(200);
        player.pause();
        HostShadows.idleFor(5000);
        assertEquals(State.PAUSED, player.getState());

        player.pause();
        // Resuming leaves 300 ms: PLAYING is still true at 250 ms, and STOPPED at 350 ms.
        HostShadows.idleFor(250);
        assertEquals(State.PLAYING, player.getState());
        HostShadows.idleFor(100);
        assertEquals(Arrays.asList(State.STOPPED, State.PLAYING, State.PAUSED, State.PLAYING, State.STOPPED), states);
    }

    @Test
    public void slowPlayStretchesTheTimerByOnePlusTheRate() throws Exception {
        // Slow playback with a 200 ms pause.
        AudioPlayer player = player(true, 200);
        player.load(phrase(0), true);
        HostShadows.completeLoad();
        HostShadows.idleFor(1150); // (500 ms clip + 200 ms pause) x (1 + 0.7) = 1190 ms
        assertEquals(State.PLAYING, player.getState());
        // 1250 ms is now past the 1190 ms the comment above works out.
        HostShadows.idleFor(100);
        assertEquals(State.STOPPED, player.getState());
    }

    @Test
    public void playAllGoesOnPastPhrasesThatFailToLoad() throws Exception {
        Phrase missing = phrase(0);
        missing.originalAudio = "none.mp3";
        metaPlayer(missing, phrase(0), phrase(1)).play();
        HostShadows.awaitLoad(1);
        // Status 1 reports a failed load. The report is repeated until a second load shows the run
        // moved on, and the newest load is then Danke's asset.
        HostShadows.await("the next load after a failed one", () -> {
            HostShadows.lastPlayer().onLoadComplete(null, 1, 1);
            return HostShadows.Pool.loadLengths.size() == 2;
        });
        assertEquals(context.getAssets().openFd("mp3/danke.mp3").getLength(), HostShadows.lastLoadLength());
    }

    @Test
    public void aStoppedRunStartsOverAndADestroyedPausedRunEnds() throws Exception {
        MetaPlayer player = metaPlayer(phrase(0), phrase(1));
        player.play();
        HostShadows.completeLoad();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        HostShadows.awaitLoad(2);
        // Stopped while the second phrase loads; completing that load and letting the clip time
        // pass lets the run end, which shows as one release.
        player.stop();
        HostShadows.completeLoad();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        HostShadows.await("the stopped run to end", () -> HostShadows.Pool.releases.get() == 1);
        player.play();
        HostShadows.awaitLoad(3);
        // Playing again starts over at the first phrase.
        assertEquals(context.getAssets().openFd("mp3/guten_morgen.mp3").getLength(), HostShadows.lastLoadLength());

        HostShadows.completeLoad();
        player.pause();
        // A run that is paused and then destroyed must also end, which shows as a second release.
        player.destroy();
        HostShadows.idleFor(HostShadows.CLIP_MS + 1000);
        HostShadows.await("the destroyed run to end", () -> HostShadows.Pool.releases.get() == 2);
    }

    // ---------------------------------------------------------------------------------------------

    private MetaPlayer metaPlayer(Phrase... phrases) {
        ArrayList<PhraseUserData> userData = new ArrayList<>();
        for (int i = 0; i < phrases.length; i++) {
            // User-data ids match the phrases' positions.
            userData.add(new PhraseUserData(i));
        }
        PlayDialog dialog = new PlayDialog();
        // addPlayOptions stores the phrases and user data in the dialog's arguments, and
        // MetaPlayer reads them from there. The dialog is never shown, and the update listener
        // ignores every call.
        FragmentHelper.addPlayOptions(dialog, new ArrayList<>(Arrays.asList(phrases)), userData);
        return new MetaPlayer(context, dialog.getArguments(), new IMetaPlayerUpdateDialog() {
            public void updatePhrases(String targetPhrase, String phoneticForTargetPhrase, String motherPhrase) {}
            public void setState(State state) {}
        });
    }

    /** The asset manager's count of what it has open. */
    private int openAssets() {
        // The private mNumRefs field is read by reflection because there is no public getter for
        // it.
        return ReflectionHelpers.getField(context.getAssets(), "mNumRefs");
    }

    private AudioPlayer player(boolean slow, int pause) {
        AudioPlayer player = PlayerFactory.create(context, states::add);
        player.init(slow, pause);
        return player;
    }

    private Phrase phrase(int i) {
        ArrayList<Phrase> phrases = new ArrayList<>();
        // Builds a new list on every call.
        JsonHelper.getPhrases(context, GREETINGS, phrases, new ArrayList<PhraseUserData>());
        return phrases.get(i);
    }

    private int width(String asset) throws Exception {
        return Drawable.createFromStream(context.getAssets().open(asset), null).getIntrinsicWidth();
    }

    private static int imageWidth(View view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable().getIntrinsicWidth();
    }

    private static List<Object> fields(Phrase p) {
        return Arrays.<Object>asList(p.name, p.email, p.imageName, p.phone, p.message, p.originalAudio,
                p.recordedAudio, p.isFavourite, p.type, p.onOff);
    }

    private static Object roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
