/*
 * Runs a full-screen player over one queue of catalog items. onCreate rebuilds the queue from
 * stored rows in intent order, builds the views in code, creates an ExoPlayer, registers a network
 * callback, then posts the first start. Every item change goes through applyCurrentItem, which
 * raises requestCounter, so results of earlier requests that carry an older id can be dropped.
 * Resume positions live in LibraryStore, keyed by item id. The overlays hide themselves through
 * reusable PlayerActionRunnable tasks on the one main-thread handler.
 */
package com.fennevia.livre;

import app.catalog.MediaParser;
import app.livre.handlers.CatalogItem;
import app.livre.handlers.ControlClickListener;
import app.livre.handlers.CutoutModeHelper;
import app.livre.handlers.FocusTintListener;
import app.livre.handlers.IconView;
import app.livre.handlers.NetworkChangeCallback;
import app.livre.handlers.PlaybackStarter;
import app.livre.handlers.PlayerActionRunnable;
import app.livre.handlers.PlayerCaches;
import app.livre.handlers.PlayerDismissListener;
import app.livre.handlers.PlayerEventListener;
import app.livre.handlers.SeekBarListener;
import app.livre.handlers.SourceFetchTask;
import app.livre.handlers.TrackChoiceListener;
import app.livre.handlers.TrackEntry;
import app.livre.handlers.TrackOption;
import app.livre.handlers.ViewHelper;
import app.livre.handlers.WindowInsetsHelper;
import app.task.TaskRunnable;

import store.LibraryStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Plays one item of a queue. The intent carries the item id and the queue ids; the queue rows come
 * from the "queue" preferences that MainActivity.playItem writes.
 */
public final class PlayerActivity extends Activity {
    /**
     * Added in onCreate before the content is set; hideSystemUi then hides the bars through the
     * insets controller.
     */
    public static final int DEFAULT_FLAGS = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    public ExoPlayer player;
    public LibraryStore store;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw list of CatalogItem objects, so reads cast; it is never empty once onCreate returns
     * normally, because an empty queue finishes the activity.
     */
    public final ArrayList queue = new ArrayList();
    /**
     * onCreate sets savedIndex to the position of the intent's id; playAttempts returns to 0 on
     * every channel change; requestCounter is the id of the newest request.
     */
    public int currentIndex, savedIndex, playAttempts, requestCounter;
    /**
     * loading is set whenever an item starts; overlayPending is cleared both when an item starts
     * and when the error shows; showSingleChoiceDialog sets dialogShowing.
     */
    public boolean loading, overlayPending, controlsLocked, dialogShowing, networkLost;
    public Network currentNetwork;
    public AlertDialog dialog;
    /**
     * Collects digits typed on the remote until digitTask runs 1500 ms after the last digit.
     */
    public final StringBuilder digitBuffer = new StringBuilder();
    /**
     * Each task is one reusable instance with its own code, so scheduleAutoHide can cancel a
     * pending post with removeCallbacks; a fresh instance would not match and both would run.
     */
    public final PlayerActionRunnable spinnerTask = new PlayerActionRunnable(this, 0), digitTask = new PlayerActionRunnable(this, 2), stallCheckTask = new PlayerActionRunnable(this, 3), retryTask = new PlayerActionRunnable(this, 4), networkRetryTask = new PlayerActionRunnable(this, 5), hideControlsTask = new PlayerActionRunnable(this, 6), hideChannelListTask = new PlayerActionRunnable(this, 7), hideInfoTask = new PlayerActionRunnable(this, 8);
    public NetworkChangeCallback networkCallback;
    public SurfaceView surfaceView;
    public ProgressBar loadingSpinner;
    public LinearLayout controlsLayout, channelPanel, channelList, errorOverlay;
    public ScrollView channelListScroll;
    public SeekBar seekBar;
    public TextView positionText, titleText, liveBadge, infoBar, digitInputView, errorText;
    public IconView pauseIcon, qualityButton, captionButton, favoriteButton;

    @Override public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        getWindow().addFlags(DEFAULT_FLAGS);
        store = new LibraryStore(this);
        HashMap rows = new HashMap();
        // Rows are keyed by id. Unreadable JSON leaves the map empty or holding only the rows read
        // before the error, and the queue then simply lacks the other items.
        try { JSONArray stored = new JSONArray(getSharedPreferences("queue", MODE_PRIVATE).getString("rows", "[]")); for (int i = 0; i < stored.length(); i++) { JSONObject row = stored.getJSONObject(i); rows.put(row.getString("id"), row); } } catch (JSONException ignored) { }
        ArrayList<String> ids = getIntent().getStringArrayListExtra("queue"); String id = getIntent().getStringExtra("id");
        // Ids with no stored row are skipped, so savedIndex is a position in the filtered queue:
        // ids [a, b, c] with no row for a and id c give savedIndex 1. When id is absent or
        // unmatched, savedIndex stays 0.
        if (ids != null) for (String queued : ids) { JSONObject row = (JSONObject) rows.get(queued); if (row == null) continue; CatalogItem item = new CatalogItem(queued, row.optString("title"), row.optString("subtitle"), "", row.optString("url"), row.optBoolean("live")); item.category = row.optString("category"); item.item = row.optString("item"); item.episode = row.optString("episode"); item.kind = row.optString("kind"); if (queued.equals(id)) savedIndex = queue.size(); queue.add(item); }
        // Returns before any player or network callback exists, which is why onDestroy checks both
        // for null.
        if (queue.isEmpty()) { finish(); return; }
        buildViews();
        // setVideoSurfaceView needs surfaceView, so buildViews must run first.
        player = new ExoPlayer.Builder(this).build(); player.addListener(new PlayerEventListener(this)); player.setVideoSurfaceView(surfaceView);
        // The callback is unregistered in onDestroy.
        networkCallback = new NetworkChangeCallback(this); ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
        hideSystemUi();
        // The first start is posted rather than called, so it runs after onCreate has returned.
        handler.post(new PlayerActionRunnable(this, 1));
    }

    public final void buildViews() {
        // Children draw in the order they are added, so the error overlay, added last, sits over
        // everything; taps on the bare video go to action 0.
        FrameLayout root = new FrameLayout(this); root.setBackgroundColor(Color.BLACK); root.setOnClickListener(new ControlClickListener(this, 0));
        surfaceView = new SurfaceView(this); root.addView(surfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
        loadingSpinner = new ProgressBar(this); loadingSpinner.setVisibility(View.GONE); root.addView(loadingSpinner, new FrameLayout.LayoutParams(ViewHelper.dp(this, 56), ViewHelper.dp(this, 56), Gravity.CENTER));
        // m is the shared 24 dp margin and padding.
        int m = ViewHelper.dp(this, 24);
        liveBadge = ViewHelper.text(this, "AO VIVO", 12, Color.WHITE, true); liveBadge.setPadding(ViewHelper.dp(this, 8), ViewHelper.dp(this, 4), ViewHelper.dp(this, 8), ViewHelper.dp(this, 4)); liveBadge.setBackground(ViewHelper.roundedBackground(this, -2937041, 0, 6)); liveBadge.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.START | Gravity.TOP); lp.leftMargin = lp.topMargin = m; root.addView(liveBadge, lp);
        infoBar = ViewHelper.text(this, "", 20, -723465, true); infoBar.setPadding(m, ViewHelper.dp(this, 10), m, ViewHelper.dp(this, 10)); infoBar.setBackground(ViewHelper.roundedBackground(this, -871296750, 0, 14)); infoBar.setVisibility(View.GONE);
        lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP); lp.topMargin = m; root.addView(infoBar, lp);
        digitInputView = ViewHelper.text(this, "", 40, -723465, true); digitInputView.setPadding(m, ViewHelper.dp(this, 8), m, ViewHelper.dp(this, 8)); digitInputView.setBackground(ViewHelper.roundedBackground(this, -871296750, 0, 14)); digitInputView.setVisibility(View.GONE);
        lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END | Gravity.TOP); lp.rightMargin = lp.topMargin = m; root.addView(digitInputView, lp);
        // Controls: title, the seek bar with its position for VOD, then the buttons.
        controlsLayout = new LinearLayout(this); controlsLayout.setOrientation(LinearLayout.VERTICAL); controlsLayout.setPadding(m, m, m, m); controlsLayout.setBackgroundColor(-1727263726); controlsLayout.setOnClickListener(new ControlClickListener(this, 5)); controlsLayout.setVisibility(View.GONE);
        titleText = ViewHelper.text(this, "", 20, -723465, true); controlsLayout.addView(titleText);
        LinearLayout seekRow = new LinearLayout(this); seekRow.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the seek bar take all the space left beside positionText.
        seekBar = new SeekBar(this); seekBar.setThumbTintList(android.content.res.ColorStateList.valueOf(-3885571)); seekBar.setOnSeekBarChangeListener(new SeekBarListener(this)); seekBar.setOnFocusChangeListener(new FocusTintListener(this)); seekRow.addView(seekBar, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        positionText = ViewHelper.text(this, "0:00", 14, -5787712, false); seekRow.addView(positionText); controlsLayout.addView(seekRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(this); buttons.setGravity(Gravity.CENTER);
        // ControlClickListener receives action codes 6 to 13 from these buttons, and each button's
        // tag holds its icon name.
        iconButton(buttons, "back", 6); iconButton(buttons, "prev", 7); pauseIcon = iconButton(buttons, "pause", 8); iconButton(buttons, "next", 9); iconButton(buttons, "list", 10);
        qualityButton = iconButton(buttons, "quality", 11); captionButton = iconButton(buttons, "cc", 12); favoriteButton = iconButton(buttons, "star", 13);
        qualityButton.setVisibility(View.GONE); captionButton.setVisibility(View.GONE); controlsLayout.addView(buttons, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        root.addView(controlsLayout, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        // The channel list: a header with its close button over the scrolling rows.
        channelPanel = new LinearLayout(this); channelPanel.setOrientation(LinearLayout.VERTICAL); channelPanel.setBackgroundColor(-300870382); channelPanel.setPadding(m, m, m, m); channelPanel.setVisibility(View.GONE);
        LinearLayout header = new LinearLayout(this); header.setGravity(Gravity.CENTER_VERTICAL); header.addView(ViewHelper.text(this, "Canais", 20, -723465, true), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView close = ViewHelper.button(this, "Fechar"); close.setOnClickListener(new ControlClickListener(this, 4)); header.addView(close); channelPanel.addView(header);
        // Height 0 with weight 1 makes the scroll area fill the panel below the header.
        channelListScroll = new ScrollView(this); channelList = new LinearLayout(this); channelList.setOrientation(LinearLayout.VERTICAL); channelListScroll.addView(channelList); channelPanel.addView(channelListScroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        // The panel is 360 dp wide and pinned to the start edge, over the video.
        root.addView(channelPanel, new FrameLayout.LayoutParams(ViewHelper.dp(this, 360), MATCH_PARENT, Gravity.START));
        // The error overlay: the message, then retry, next playable item and back.
        errorOverlay = new LinearLayout(this); errorOverlay.setOrientation(LinearLayout.VERTICAL); errorOverlay.setGravity(Gravity.CENTER); errorOverlay.setBackgroundColor(-385875968); errorOverlay.setClickable(true); errorOverlay.setVisibility(View.GONE);
        errorText = ViewHelper.text(this, "", 18, -723465, true); errorText.setGravity(Gravity.CENTER); errorOverlay.addView(errorText);
        LinearLayout errorButtons = new LinearLayout(this); errorButtons.setGravity(Gravity.CENTER); String[] labels = {"Tentar novamente", "Próximo", "Voltar"};
        // The buttons are tagged error1 to error3 and get action codes 1 to 3, matching the labels
        // in order; showError looks up error1 to focus retry.
        for (int i = 0; i < 3; i++) { TextView button = ViewHelper.button(this, labels[i]); button.setTag("error" + (i + 1)); button.setOnClickListener(new ControlClickListener(this, i + 1)); LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT); bp.leftMargin = bp.rightMargin = bp.topMargin = ViewHelper.dp(this, 8); errorButtons.addView(button, bp); }
        errorOverlay.addView(errorButtons); root.addView(errorOverlay, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setContentView(root);
    }

    /**
     * Makes a 48 dp square icon with a transparent background that fills only when focused, and
     * routes its clicks to ControlClickListener with the given action.
     */
    public final IconView iconButton(LinearLayout row, String icon, int action) {
        IconView button = new IconView(this, icon, -723465); int p = ViewHelper.dp(this, 10); button.setPadding(p, p, p, p); button.setFocusable(true); button.setClickable(true); button.setBackground(ViewHelper.focusBackground(this, 0, 0, 24)); ViewHelper.scaleOnFocus(button, 1.1f); button.setTag(icon); button.setOnClickListener(new ControlClickListener(this, action));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewHelper.dp(this, 48), ViewHelper.dp(this, 48)); lp.leftMargin = lp.rightMargin = ViewHelper.dp(this, 6); row.addView(button, lp); return button;
    }

    /**
     * Casts the raw entry; valid only while currentIndex is in range, which selectChannel's bounds
     * check maintains.
     */
    public final CatalogItem currentItem() { return (CatalogItem) queue.get(currentIndex); }

    /** Leaves the current item (keeping its position) and plays the one at index. */
    public final void selectChannel(int index) {
        if (index < 0 || index >= queue.size()) return;
        // The old position must be saved before currentIndex moves, because saveResumePosition
        // keys it by currentItem().id.
        saveResumePosition(); currentIndex = index; playAttempts = 0; hideChannelList(); applyCurrentItem();
        // The number shown is 1-based, so index 4 shows "5" before the title; the bar hides after
        // 3 s.
        infoBar.setText((index + 1) + "  " + currentItem().title); infoBar.setVisibility(View.VISIBLE); scheduleAutoHide(hideInfoTask, 3000L);
    }

    /**
     * Adding queue.size() keeps the sum non-negative for a step of -1: at index 0 of 5 items, (0 -
     * 1 + 5) % 5 = 4, the last item.
     */
    public final void switchChannel(int step, View focus) { selectChannel((currentIndex + step + queue.size()) % queue.size()); if (focus != null) focus.requestFocus(); }

    /** The next item in the step's direction that is not marked offline, or from itself. */
    public final int nextPlayableIndex(int from, int step) {
        // Checks at most size - 1 neighbours, and the double modulo keeps negative steps in range:
        // from 0 with step -1 in 5 items gives ((0 - 1) % 5 + 5) % 5 = 4. When every other item is
        // offline, from is returned even if it is offline too.
        for (int i = 1; i < queue.size(); i++) { int index = ((from + step * i) % queue.size() + queue.size()) % queue.size(); if (!store.isOffline(((CatalogItem) queue.get(index)).id)) return index; }
        return from;
    }

    /**
     * Local videos and episodes play their own url; other items ask the API for a source first.
     * Each call is a new request, so a late answer for an earlier one is dropped.
     */
    public final void applyCurrentItem() {
        // The pre-increment gives this call a fresh id, which both start paths carry;
        // ErrorPublisher drops any error whose id no longer matches.
        CatalogItem item = currentItem(); int request = ++requestCounter;
        // Cancels a pending retry and clears the overlay, so a failure of the previous item can't
        // act on this one.
        loading = true; overlayPending = false; handler.removeCallbacks(retryTask); errorOverlay.setVisibility(View.GONE); liveBadge.setVisibility(View.GONE);
        titleText.setText(item.title); seekBar.setVisibility(item.live ? View.GONE : View.VISIBLE); positionText.setVisibility(item.live ? View.GONE : View.VISIBLE); updateFavoriteButton();
        // After clearing, getMediaItemCount is 0 until the new source is set, so
        // saveResumePosition saves nothing during the switch.
        player.stop(); player.clearMediaItems();
        // Live items always start at 0; VOD resumes from the position stored under its id.
        long position = item.live ? 0L : store.getLong(item.id);
        // A known url starts on the main handler; otherwise the fetch runs on the shared executor,
        // so the API call stays off the UI thread.
        if (item.id.startsWith("local:") || !item.episode.isEmpty()) handler.post(new PlaybackStarter(this, request, item.url, item.kind, item, position, false));
        else PlayerCaches.executor.execute(new SourceFetchTask(this, item, request, position, true));
    }

    /** The failure path: a failed source marks a live channel offline, then the error shows. */
    public final void playbackFailed(String message, boolean sourceFailed) {
        // Only a failed source of a live item marks it offline; nextPlayableIndex then skips it,
        // and the channel list dims its title.
        if (sourceFailed && currentItem().live) store.markOffline(currentItem().id);
        showError(message);
    }

    public final void showError(String message) {
        // Cancels a pending retry and hides the spinner before showing the message; focus goes to
        // the retry button so the remote can act at once.
        handler.removeCallbacks(retryTask); overlayPending = false; loadingSpinner.setVisibility(View.GONE);
        errorText.setText(message); errorOverlay.setVisibility(View.VISIBLE); hideControls(); errorOverlay.findViewWithTag("error1").requestFocus();
    }

    /** VOD keeps its position while the player holds it; an ended item keeps the 0 set at its end. */
    public final void saveResumePosition() {
        // The guards run in order: the null check comes before any player call, and the empty
        // check comes before currentItem(), which would throw on an empty queue.
        if (player == null || queue.isEmpty() || currentItem().live || player.getMediaItemCount() == 0 || player.getPlaybackState() == Player.STATE_ENDED) return;
        store.putLong(currentItem().id, player.getCurrentPosition());
    }

    /**
     * Checks only that a default network exists, not whether it can reach the API.
     */
    public final boolean isNetworkAvailable() { return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork() != null; }

    public final void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        // Duration is negative while unknown, so it is clamped to 0; both values are cast to int,
        // so the bar counts milliseconds.
        if (player != null && !currentItem().live) { long duration = Math.max(0L, player.getDuration()), position = player.getCurrentPosition(); seekBar.setMax((int) duration); seekBar.setProgress((int) position); positionText.setText(MediaParser.formatTime(position)); }
        // Focus lands on pause, and the panel hides after 5 s unless something restarts the timer.
        pauseIcon.requestFocus(); scheduleAutoHide(hideControlsTask, 5000L);
    }

    public final void hideControls() { controlsLayout.setVisibility(View.GONE); handler.removeCallbacks(hideControlsTask); }

    public final void scheduleAutoHide(Runnable task, long delayMs) { handler.removeCallbacks(task); handler.postDelayed(task, delayMs); }

    /**
     * Each toggle restarts the 5 s hide timer, so the controls stay up while in use.
     */
    public final void togglePlayPause() { if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady()); scheduleAutoHide(hideControlsTask, 5000L); }

    /**
     * Only the icon name changes, so invalidate is needed for the view to redraw.
     */
    public final void updateFavoriteButton() { favoriteButton.iconName = store.getList("favorites").contains(currentItem().id) ? "star-on" : "star"; favoriteButton.invalidate(); }

    /** Lists the queue; the current row gets focus a third of the way down, and the list hides by itself. */
    public final void showChannelList() {
        // Rows are rebuilt on every call, so the offline dimming and the current highlight always
        // reflect the store.
        hideControls(); channelList.removeAllViews(); LinearLayout current = null;
        // Only the current row gets a fill at rest; the others pass 0, which focusBackground fills
        // only while focused. The tag "row:" plus the id lets a row be found by its item.
        for (int i = 0; i < queue.size(); i++) { final int index = i; CatalogItem item = (CatalogItem) queue.get(i); LinearLayout row = new LinearLayout(this); row.setGravity(Gravity.CENTER_VERTICAL); row.setFocusable(true); row.setClickable(true); row.setMinimumHeight(ViewHelper.dp(this, 52)); row.setPadding(ViewHelper.dp(this, 12), 0, ViewHelper.dp(this, 12), 0); row.setBackground(ViewHelper.focusBackground(this, i == currentIndex ? -14409672 : 0, 0, 12)); row.setTag("row:" + item.id);
            row.addView(ViewHelper.text(this, String.valueOf(i + 1), 16, -3885571, true), new LinearLayout.LayoutParams(ViewHelper.dp(this, 44), WRAP_CONTENT)); TextView title = ViewHelper.text(this, item.title, 16, store.isOffline(item.id) ? -10000537 : -723465, false); title.setSingleLine(true); row.addView(title);
            // index is a per-iteration final copy, so each lambda selects its own row.
            row.setOnClickListener(view -> selectChannel(index)); channelList.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)); if (i == currentIndex) current = row; }
        // The focus move is posted to the scroll view, so it runs after layout when the row has a
        // position; the list hides after 10 s.
        channelPanel.setVisibility(View.VISIBLE); if (current != null) channelListScroll.post(new TaskRunnable(this, current, 11)); scheduleAutoHide(hideChannelListTask, 10000L);
    }

    public final void hideChannelList() { channelPanel.setVisibility(View.GONE); handler.removeCallbacks(hideChannelListTask); }

    public final ArrayList<TrackEntry> buildQualityTracks() { return buildTracks(C.TRACK_TYPE_VIDEO); }

    public final ArrayList<TrackEntry> buildSubtitleTracks() { return buildTracks(C.TRACK_TYPE_TEXT); }

    /** Video tracks are named by height and bit rate, text tracks by label or language. */
    public final ArrayList<TrackEntry> buildTracks(int type) {
        // Returns an empty list when there is no player.
        ArrayList<TrackEntry> entries = new ArrayList<>(); if (player == null) return entries;
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) { if (group.getType() != type) continue;
            // A track 720 pixels high at 2500000 bit/s is labelled "720p · 2500 kbps". A text
            // track falls back from label to language to "Legenda n", where n counts the entries
            // collected so far.
            for (int i = 0; i < group.length; i++) { Format format = group.getTrackFormat(i); String label = type == C.TRACK_TYPE_VIDEO ? format.height + "p · " + format.bitrate / 1000 + " kbps" : format.label != null ? format.label : format.language != null ? format.language : "Legenda " + (entries.size() + 1); entries.add(new TrackEntry(label, group, i)); } }
        return entries;
    }

    public final void showSingleChoiceDialog(String title, String[] labels, int checked, TrackOption option) {
        // Controls are hidden while the dialog is open; PlayerDismissListener receives its
        // dismissal.
        dialogShowing = true; hideControls();
        // checked is the preselected row; each choice goes to TrackChoiceListener with code 2 and
        // the option.
        dialog = new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(labels, checked, new TrackChoiceListener(2, option)).setOnDismissListener(new PlayerDismissListener(this)).show();
    }

    public final void hideSystemUi() {
        // Lets content draw under the system bars; getInsetsController may return null, so the
        // bars are hidden only when a controller exists.
        WindowInsetsHelper.disableDecorFitsSystemWindows(getWindow());
        WindowInsetsController controller = getWindow().getInsetsController();
        if (controller != null) { controller.hide(WindowInsets.Type.systemBars()); WindowInsetsHelper.setSwipeToShowBars(controller); }
        // The cutout mode changes a copy of the attributes and takes effect only through
        // setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes(); CutoutModeHelper.setDefaultCutoutMode(params); getWindow().setAttributes(params);
    }

    /** Digits pick a channel by number after a pause; OK shows the hidden controls. */
    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each digit restarts the 1500 ms timer: pressing 1 then 2 within that time leaves "12"
        // for digitTask.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) { digitBuffer.append(keyCode - KeyEvent.KEYCODE_0); digitInputView.setText(digitBuffer); digitInputView.setVisibility(View.VISIBLE); scheduleAutoHide(digitTask, 1500L); return true; }
        // OK opens the controls only while they and the error overlay are hidden; otherwise the
        // key goes on to the focused view through super.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && controlsLayout.getVisibility() != View.VISIBLE && errorOverlay.getVisibility() != View.VISIBLE) { showControls(); return true; }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The position is saved before pausing; the player itself is released only in onDestroy.
     */
    @Override public final void onStop() { super.onStop(); saveResumePosition(); if (player != null) player.setPlayWhenReady(false); }

    @Override public final void onDestroy() {
        // Removing all callbacks stops pending hide and retry tasks, and bumping requestCounter
        // makes any late result of an in-flight request stale.
        if (dialog != null) dialog.dismiss(); handler.removeCallbacksAndMessages(null); requestCounter++;
        if (networkCallback != null) ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        // Nulling player makes later saveResumePosition and togglePlayPause calls do nothing.
        if (player != null) { player.release(); player = null; }
        super.onDestroy();
    }
}
