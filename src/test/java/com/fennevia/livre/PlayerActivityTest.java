/*
 * Exercises PlayerActivity with ExoPlayer against the stub server's media. It covers queue and
 * source selection, buffering and stall handling, retries and offline marks, controls and their
 * auto-hide timers, the channel list, number-key tuning, track choices, network recovery and saved
 * positions. Each player is built from the intent MainActivity started, so its queue and index are
 * those of the tapped card. Timers are driven through the base class's idle and waitFor, which
 * advance the main looper, while media loads on ExoPlayer's own threads.
 */
package com.fennevia.livre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.SeekBar;

import app.livre.handlers.PlayerEventListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class PlayerActivityTest extends AppTestBase {
    /**
     * Shared by every play call within a test, so a later call opens from the same signed-in
     * activity.
     */
    MainActivity main;

    /** Opens the player as MainActivity.playItem does, from a card of a catalog tab. */
    PlayerActivity play(int tab, String card) {
        // Signs in and opens the tab only on the first call. Later calls expect the caller to have
        // opened any other tab already.
        if (main == null) { main = signedIn(); openTab(main, tab); }
        card(main, card).performClick();
        // The started intent carries the id and the queue, and setup() takes the player through
        // resume.
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void waitState(PlayerActivity player, int state) { waitFor("state " + state, () -> player.player.getPlaybackState() == state); }

    /**
     * Sends a down event and an up event, then runs 10 ms of looper time so work posted by the key
     * handlers runs.
     */
    static void key(PlayerActivity player, int keyCode) { player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)); player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode)); idle(10); }

    @Test public void opensTheQueueAndPlaysFromTheRightSource() {
        PlayerActivity live = play(1, "Notícias Agora");
        // Notícias Agora is the second card, so it sits at index 1 of the 40-id page queue.
        assertEquals(40, live.queue.size()); assertEquals(1, live.currentIndex);
        waitState(live, Player.STATE_READY);
        // Live channels fetch their stream from live-source and play as HLS; movies use vod/source
        // and play as MP4.
        assertTrue(server.requests.contains("GET /api/live-source?channel=ch2"));
        assertEquals("application/x-mpegURL", live.player.getCurrentMediaItem().localConfiguration.mimeType);
        assertTrue(live.player.getPlayWhenReady());
        // The stored 2000 ms position for m1 makes the movie start there.
        main.library.putLong("m1", 2000L);
        openTab(main, 2);
        PlayerActivity movie = play(2, "O Rio");
        waitState(movie, Player.STATE_READY);
        assertTrue(server.requests.contains("GET /api/vod/source?item=m1"));
        assertEquals("video/mp4", movie.player.getCurrentMediaItem().localConfiguration.mimeType);
        assertTrue(movie.player.getCurrentPosition() >= 2000L);
    }

    @Test public void episodesPlayTheirOwnUrl() {
        main = signedIn(); openTab(main, 3);
        card(main, "Casa Grande").performClick();
        waitFor("seasons", () -> dialog() != null && "Casa Grande".equals(shadowOf(dialog()).getTitle().toString()));
        // Season 1, then its second episode.
        shadowOf(dialog()).clickOnItem(0); shadowOf(dialog()).clickOnItem(1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitState(player, Player.STATE_READY);
        assertEquals("https://media.example/media/movie.mp4", player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Episodes carry their own media URL, so no vod/source request is made.
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("/api/vod/source")));
    }

    @Test public void bufferingSpinnerStallAndReadyRecents() {
        // Holding /media/ keeps the player buffering so the spinner and stall timers can be
        // observed.
        server.holdPrefix = "/media/";
        PlayerActivity player = play(1, "Rede Brasil");
        waitState(player, Player.STATE_BUFFERING);
        // The spinner stays hidden at first and appears once buffering has lasted 250 ms.
        assertEquals(View.GONE, player.loadingSpinner.getVisibility());
        idle(250);
        assertEquals(View.VISIBLE, player.loadingSpinner.getVisibility());
        // Twenty more seconds of buffering bring the stall message and its retry button.
        idle(20000);
        waitFor("stall message", () -> has(player, "Demorou demais para responder."));
        server.holdPrefix = "none";
        // Nine recents with ch1 eighth. Reaching ready moves ch1 to the front and cuts the list to
        // eight, which drops h, and it also clears ch1's offline mark.
        player.store.putList("recents", new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "ch1", "h")));
        player.store.markOffline("ch1");
        click(player, "Tentar novamente");
        waitState(player, Player.STATE_READY);
        assertEquals(Arrays.asList("ch1", "a", "b", "c", "d", "e", "f", "g"), player.store.getList("recents"));
        assertFalse(player.store.isOffline("ch1"));
        assertEquals(View.VISIBLE, player.liveBadge.getVisibility());
        assertEquals(View.GONE, player.loadingSpinner.getVisibility());
        // Keep-screen-on follows playback: it is set while playing and cleared after a pause.
        waitFor("screen on", () -> (player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        player.player.pause(); idle(50);
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test public void vodEndMovesOnResetsThePositionAndTheLastCloses() {
        PlayerActivity player = play(2, "Estrela Cadente");
        // The movie plays to its end, the player moves on to index 2 and resets m2's saved
        // position to 0. After the last item it finishes.
        waitFor("next item", () -> player.currentIndex == 2);
        assertEquals(0L, player.store.getLong("m2"));
        waitFor("closed", player::isFinishing);
    }

    @Test public void errorsRetryTwiceThenShowTheOverlayAndMarkTheChannel() {
        // Every media request fails. The player retries twice with the spinner shown, then shows
        // the overlay and marks ch1 offline.
        server.failPrefix = "/media/";
        PlayerActivity player = play(1, "Rede Brasil");
        waitFor("first retry", () -> player.playAttempts == 1);
        assertEquals(View.VISIBLE, player.loadingSpinner.getVisibility());
        waitFor("overlay", () -> has(player, "Não foi possível abrir agora."));
        assertEquals(2, player.playAttempts);
        assertTrue(player.store.isOffline("ch1"));
        server.failPrefix = "none";
        // Próximo from index 0 lands on 2, passing over ch2, which is marked offline.
        player.store.markOffline("ch2");
        click(player, "Próximo");
        assertEquals(2, player.currentIndex);
        player.store.forget("ch1");
        // A behind-live-window error resets playAttempts to 0.
        new PlayerEventListener(player).onPlayerError(new PlaybackException("behind", null, PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW));
        assertEquals(0, player.playAttempts);
    }

    @Test public void aFailedSourceRequestMarksTheChannelOffline() {
        // This channel's source request fails at the stub, so ch4 is marked offline and the home
        // screen then shows it as off air.
        PlayerActivity player = play(1, "Cine Aberto");
        waitFor("overlay", () -> has(player, "Não foi possível abrir agora."));
        assertTrue(player.store.isOffline("ch4"));
        click(player, "Voltar");
        assertTrue(player.isFinishing());
        main.renderScreen();
        assertTrue(has(main, "FORA DO AR"));
    }

    @Test public void aMissingLocalVideoFailsAtOnce() {
        main = signedIn();
        ((android.content.SharedPreferences) main.library.preferences).edit().putString("local", "[{\"uri\":\"file:///nada/video.mp4\",\"title\":\"Praia\"}]").apply();
        main.tabViews[4].performClick();
        // play() reuses main, so this opens the local card on tab 4.
        PlayerActivity player = play(4, "Praia");
        waitFor("message", () -> has(player, "Não foi possível abrir este vídeo. Ele pode ter sido movido ou apagado."));
        assertEquals(0, player.playAttempts);
    }

    @Test public void controlsToggleHidePlayPauseSwitchAndFavourite() {
        PlayerActivity player = play(1, "Notícias Agora");
        waitState(player, Player.STATE_READY);
        ((View) player.surfaceView.getParent()).performClick();
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        idle(5100);
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        ((View) player.surfaceView.getParent()).performClick();
        // Pausing switches the icon to play.
        player.pauseIcon.performClick();
        assertFalse(player.player.getPlayWhenReady()); assertEquals("play", player.pauseIcon.iconName);
        // Next shows an info bar with the 1-based channel number and name, which hides again after
        // about 3 s.
        player.controlsLayout.findViewWithTag("next").performClick();
        assertEquals(2, player.currentIndex);
        assertTrue(has(player, "3  Canal Ciência"));
        idle(3100);
        assertEquals(View.GONE, player.infoBar.getVisibility());
        // Two prevs from index 2 reach 0.
        player.controlsLayout.findViewWithTag("prev").performClick();
        player.controlsLayout.findViewWithTag("prev").performClick();
        assertEquals(0, player.currentIndex);
        // The favourite button toggles the current item and switches its icon to star-on.
        player.favoriteButton.performClick();
        assertEquals(Arrays.asList("ch1"), player.store.getList("favorites"));
        assertEquals("star-on", player.favoriteButton.iconName);
        player.controlsLayout.findViewWithTag("back").performClick();
        assertTrue(player.isFinishing());
    }

    @Test public void seekBarShowsTheTimeWhileDraggedAndSeeksOnce() {
        PlayerActivity player = play(2, "O Rio");
        waitState(player, Player.STATE_READY);
        player.showControls();
        assertEquals(View.VISIBLE, player.seekBar.getVisibility());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        // While dragging, the time label follows the thumb but the player is not moved; releasing
        // the thumb seeks once.
        listener.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(4000);
        listener.onProgressChanged(player.seekBar, 4000, true);
        assertEquals("0:04", player.positionText.getText().toString());
        assertTrue(player.player.getCurrentPosition() < 4000);
        listener.onStopTrackingTouch(player.seekBar);
        assertTrue(player.player.getCurrentPosition() >= 4000);
        // Focus enlarges the bar vertically by a factor of 1.5.
        player.seekBar.getOnFocusChangeListener().onFocusChange(player.seekBar, true);
        assertEquals(1.5f, player.seekBar.getScaleY(), 0f);
    }

    @Test public void channelListPlaysARowClosesAndHidesByItself() {
        PlayerActivity player = play(1, "Notícias Agora");
        // The list holds the whole queue (40 rows) and focuses the playing row once it has been
        // laid out.
        player.controlsLayout.findViewWithTag("list").performClick();
        assertEquals(View.VISIBLE, player.channelPanel.getVisibility());
        assertEquals(40, player.channelList.getChildCount());
        idle(50);
        assertTrue(player.channelList.getChildAt(1).isFocused());
        // Choosing a row switches to it and closes the list. Fechar also closes it, and after 10 s
        // it closes by itself.
        player.channelList.getChildAt(2).performClick();
        assertEquals(2, player.currentIndex);
        assertEquals(View.GONE, player.channelPanel.getVisibility());
        player.showChannelList();
        click(player, "Fechar");
        assertEquals(View.GONE, player.channelPanel.getVisibility());
        player.showChannelList();
        idle(10100);
        assertEquals(View.GONE, player.channelPanel.getVisibility());
    }

    @Test public void numberKeysPickAChannelInRange() {
        PlayerActivity player = play(1, "Rede Brasil");
        // Digits accumulate in the overlay and are applied after about 1.5 s: "12" tunes 1-based
        // channel 12, which is index 11.
        key(player, KeyEvent.KEYCODE_1); key(player, KeyEvent.KEYCODE_2);
        assertEquals("12", player.digitInputView.getText().toString());
        idle(1600);
        assertEquals(11, player.currentIndex);
        assertEquals(View.GONE, player.digitInputView.getVisibility());
        // "0" and "41" are out of range for 40 items and leave the index unchanged; "40" selects
        // the last item, index 39.
        key(player, KeyEvent.KEYCODE_0); idle(1600);
        key(player, KeyEvent.KEYCODE_4); key(player, KeyEvent.KEYCODE_1); idle(1600);
        assertEquals(11, player.currentIndex);
        key(player, KeyEvent.KEYCODE_4); key(player, KeyEvent.KEYCODE_0); idle(1600);
        assertEquals(39, player.currentIndex);
    }

    @Test public void qualityAndSubtitleChoices() {
        PlayerActivity player = play(1, "Rede Brasil");
        // The track buttons appear only once the tracks are known.
        waitFor("tracks", () -> player.qualityButton.getVisibility() == View.VISIBLE && player.captionButton.getVisibility() == View.VISIBLE);
        player.qualityButton.performClick();
        // Automática comes first, then each video format with its height and bitrate. Item 2
        // overrides to track index 1, and item 0 clears all overrides.
        assertEquals(Arrays.asList("Automática", "90p · 200 kbps", "180p · 400 kbps"), Arrays.asList(shadowOf(dialog()).getItems()).stream().map(String::valueOf).toList());
        shadowOf(dialog()).clickOnItem(2);
        TrackSelectionParameters chosen = player.player.getTrackSelectionParameters();
        assertEquals(1, chosen.overrides.size());
        assertEquals(Arrays.asList(1), chosen.overrides.values().iterator().next().trackIndices);
        idle(10);
        assertFalse(player.dialogShowing);
        // After the dialog closes, the system bars go back to swipe-to-show.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, player.getWindow().getInsetsController().getSystemBarsBehavior());
        player.qualityButton.performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(player.player.getTrackSelectionParameters().overrides.isEmpty());
        // For captions, the first item disables the text track type; a language item enables it
        // and adds an override.
        player.captionButton.performClick();
        assertEquals("Desligada", String.valueOf(shadowOf(dialog()).getItems()[0]));
        assertEquals("Português", String.valueOf(shadowOf(dialog()).getItems()[1]));
        shadowOf(dialog()).clickOnItem(1);
        assertFalse(player.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        assertEquals(1, player.player.getTrackSelectionParameters().overrides.size());
        player.captionButton.performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(player.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
    }

    @Test public void networkBackRetriesAStillLoadingItem() {
        server.holdPrefix = "/media/";
        PlayerActivity player = play(1, "Rede Brasil");
        waitState(player, Player.STATE_BUFFERING);
        // ch3's offline mark shows when the recovery runs, because the retry clears it.
        player.store.markOffline("ch3");
        int request = player.requestCounter;
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ConnectivityManager connectivity = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A validated network is reported to every registered callback. About a second later the
        // player retries the still-loading item, raising requestCounter by one and clearing the
        // offline mark.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onCapabilitiesChanged(ShadowNetwork.newInstance(7), validated);
        // At 900 ms the mark is still set; by 1100 ms the retry has run.
        idle(900);
        assertTrue(player.store.isOffline("ch3"));
        idle(200);
        assertFalse(player.store.isOffline("ch3"));
        assertEquals(request + 1, player.requestCounter);
    }

    @Test public void positionsAreSavedWhenLeavingOrSwitching() {
        PlayerActivity player = play(2, "O Rio");
        waitFor("playing past 1 s", () -> player.player.getCurrentPosition() > 1000);
        // Switching items saves the current position first, and onStop saves the position of the
        // item then playing.
        player.controlsLayout.findViewWithTag("next").performClick();
        assertTrue(player.store.getLong("m1") > 1000);
        waitFor("second playing", () -> player.player.getCurrentPosition() > 500 && player.currentIndex == 1);
        player.onStop();
        assertTrue(player.store.getLong("m2") > 500);
    }
}
