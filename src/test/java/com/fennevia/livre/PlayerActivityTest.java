package com.fennevia.livre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerActivityTest extends AppTestBase {
    PlayerActivity play(String tabTitle, int tab, String card) {
        MainActivity main = signedIn();
        main.tabViews[tab].performClick();
        waitFor("cards", () -> has(main, card));
        View view = find(main.contentLayout, card);
        while (!(view.getTag() instanceof String)) view = (View) view.getParent();
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test public void liveChannelPlays() {
        PlayerActivity player = play("Ao vivo", 1, "Rede Brasil");
        waitFor("ready", () -> player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, player.liveBadge.getVisibility());
        System.out.println("TRACKS " + player.buildQualityTracks().size() + " " + player.buildSubtitleTracks().size());
        waitFor("ended", () -> player.player.getPlaybackState() == Player.STATE_ENDED);
        assertTrue(has(player, "A transmissão deste canal terminou."));
    }
}
