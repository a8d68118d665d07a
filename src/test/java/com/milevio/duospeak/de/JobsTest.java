package com.milevio.duospeak.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milevio.duospeak.de.fragment.LanguageListFragment;
import com.milevio.duospeak.de.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each job of the app, run from DuoSpeakActivity as the app joins its parts.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private DuoSpeakActivity activity;

    @Test
    public void firstStartListsTheEnabledLanguages() {
        start();
        assertTrue(shown() instanceof LanguageListFragment);
        assertEquals(Arrays.asList("English", "Spanish"), items(R.id.LanguageList));
    }

    @Test
    public void storedLanguageStartsOnItsTopics() {
        new LanguagePreference(RuntimeEnvironment.getApplication()).setLanguage("Spanish");
        start();
        assertTrue(shown() instanceof MainFragment);
        assertEquals(Arrays.asList("Comida", "Saludos"), items(R.id.Topics));
    }

    // ---------------------------------------------------------------------------------------------

    private void start() {
        activity = Robolectric.buildActivity(DuoSpeakActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> items(int listId) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = (TextView) (child instanceof TextView ? child : child.findViewById(R.id.grid_text));
            names.add(tv.getText().toString());
        }
        return names;
    }
}
