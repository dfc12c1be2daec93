/*
 * Tests the statistics screen. After sign-in it shows the agent's contract counts from the server,
 * one line per count, and its back button opens home. With the server stopped it shows an error
 * dialog instead.
 */
package com.tellerex.sira.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tellerex.sira.activities.lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatistiqueActivityTest extends AppTest {

    @Test
    public void showsTheAgentsCountsAndGoesBackHome() throws Exception {
        signIn("AG001", "true");
        StatistiqueActivity screen = Robolectric.setupActivity(StatistiqueActivity.class);
        TextView report = screen.findViewById(R.id.stat_report);
        // The report is filled in later, so the test waits for any text before comparing. The
        // total of 3 is 2 + 1 + 0.
        await(() -> report.getText().length() > 0);
        assertEquals("Contrats GSM : 2\nContrats Mobicash : 1\nReconstructions : 0\nTotal : 3\n", report.getText().toString());

        screen.findViewById(R.id.stat_retour).performClick();
        assertEquals(AppMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsAMessage() throws Exception {
        signIn("AG001", "true");
        server.stop();
        Robolectric.setupActivity(StatistiqueActivity.class);
        awaitDialog("Serveur indisponible");
    }
}
