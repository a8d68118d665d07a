/*
 * Lets Robolectric tests stand in for the sound and recorder hardware and answer the app through
 * its own callbacks. Pool's static lists record each player that registers as a load listener,
 * each load's byte length, each play rate and the count of releases. Recorder keeps the newest
 * MediaRecorder and two flags that make prepare or stop throw. These statics outlive a single
 * test, so every test calls reset first. A test then drives the app, waits for its worker threads
 * with await or awaitLoad while the main looper runs, and finishes a load with completeLoad, which
 * calls the newest player's onLoadComplete.
 */
package com.milevio.duospeak.de;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.media.MediaRecorder;
import android.media.SoundPool;

import com.milevio.duospeak.de.Player.DefaultMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test shadows for Robolectric, the app's host here. Pool and Recorder play the sound and recorder
 * devices' part: they keep what the app hands to the device, so a test can answer through the
 * app's own callbacks. Back restores the framework's back handling (popping the fragment back
 * stack), which Robolectric replaces with finish().
 */
public class HostShadows {
    /** Clip length every MediaPlayer reports, in ms. */
    static final int CLIP_MS = 500;

    /**
     * Empties every static record so that counts such as loadLengths.size() start at zero and
     * sample ids from _load count from 1 again in each test.
     */
    static void reset() {
        Pool.players.clear();
        Pool.loadLengths.clear();
        Pool.rates.clear();
        Pool.releases.set(0);
        Recorder.last = null;
        Recorder.failPrepare = false;
        Recorder.failStop = false;
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        // Every MediaPlayer data source then reports a clip of CLIP_MS length with a preparation
        // delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /** Waits, bounded, for the app's worker thread, running the main looper meanwhile. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 5 seconds of wall-clock time. The condition is checked before the first
        // sleep, so a condition that already holds returns at once without idling the looper.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            Thread.sleep(10);
            // The main looper is idled after every 10 ms sleep so that work posted to the main
            // thread runs. A condition that depends on such work would otherwise never become
            // true.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * n counts every load since reset, not just new ones, so callers add earlier loads themselves,
     * as in awaitLoad(loads + 2).
     */
    static void awaitLoad(int n) throws InterruptedException {
        await("load number " + n, () -> Pool.loadLengths.size() >= n);
    }

    /**
     * The device reports the newest load as done to the newest player, again until the app plays
     * it: a worker thread may not yet have stored the sample id that load returned.
     */
    static void completeLoad() throws InterruptedException {
        // This baseline means only a play that happens after this call ends the wait.
        int played = Pool.rates.size();
        await("the loaded sound to play", () -> {
            // The sample id passed equals loadLengths.size(), which is the id _load returned for
            // the newest load; status 0 reports success. The call is repeated on every poll until
            // a new rate is recorded.
            lastPlayer().onLoadComplete(null, Pool.loadLengths.size(), 0);
            return Pool.rates.size() > played;
        });
    }

    /**
     * Needs at least one registered player; with an empty list get(-1) throws.
     */
    static DefaultMediaPlayer lastPlayer() {
        return Pool.players.get(Pool.players.size() - 1);
    }

    static long lastLoadLength() {
        return Pool.loadLengths.get(Pool.loadLengths.size() - 1);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span, such
     * as the end of a playback timer.
     */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * The lists are copy-on-write because the app's worker threads add to them while the test
         * thread reads them.
         */
        static final List<DefaultMediaPlayer> players = new CopyOnWriteArrayList<>();
        static final List<Long> loadLengths = new CopyOnWriteArrayList<>();
        static final List<Float> rates = new CopyOnWriteArrayList<>();
        static final AtomicInteger releases = new AtomicInteger();

        @Implementation
        @Override
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            super.setOnLoadCompleteListener(listener);
            // The cast assumes every load-complete listener the app sets is a DefaultMediaPlayer.
            // Entries follow registration order, which is why lastPlayer returns the newest one.
            players.add((DefaultMediaPlayer) listener);
        }

        /** Sample ids count up from 1. */
        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) {
            loadLengths.add(length);
            // The size after adding becomes the sample id, so the first load gets 1 and the second
            // gets 2.
            return loadLengths.size();
        }

        /**
         * Applies only from API 34, the level whose _play takes playerIId.
         */
        @Implementation(minSdk = 34)
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
            rates.add(rate);
            return super._play(soundId, left, right, priority, loop, rate, playerIId);
        }

        @Implementation
        protected void release() {
            // Counts the release without calling super.
            releases.incrementAndGet();
        }
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Volatile so that the write made on whichever thread sets the output file is seen by the
         * test thread.
         */
        static volatile Recorder last;
        static boolean failPrepare;
        /** A device throws on stop when no audio was captured yet. */
        static boolean failStop;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            last = this;
        }

        @Implementation
        @Override
        protected void prepare() {
            if (failPrepare) {
                // raise throws the checked IOException from a method that declares none, so the
                // app's caller receives an IOException as it would from a real device.
                Recorder.<RuntimeException>raise(new IOException("no microphone"));
            }
            // When not failing, ShadowMediaRecorder handles the call and keeps its own state
            // tracking.
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            if (failStop) {
                throw new RuntimeException("stop failed: nothing captured");
            }
            super.stop();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable t) throws T {
            // T is inferred as RuntimeException at the call site, so the compiler asks for no
            // throws clause. The cast is erased and never checked at run time.
            throw (T) t;
        }
    }

    @Implements(Activity.class)
    public static class Back extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        protected void onBackPressed() {
            // The @Direct method calls Activity's own onBackPressed rather than going back through
            // this shadow, which would recurse. The real method pops the fragment back stack.
            reflector(FrameworkActivity.class, realActivity).onBackPressed();
        }

        @ForType(Activity.class)
        interface FrameworkActivity {
            @Direct
            void onBackPressed();
        }
    }
}
