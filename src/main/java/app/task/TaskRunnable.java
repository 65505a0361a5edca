/*
 * Holds one deferred action as a Runnable, chosen by an integer kind and fed two untyped arguments
 * that each branch casts to the types it needs. The branches cover several kinds of work: applying
 * queued playback-info updates to a player, forwarding tracks, audio-disabled and video-disabled
 * events, swapping a video surface, refreshing or reloading playlist entries, and invoking
 * consumers and callbacks. Others download and downsample cover images, fetch a series' seasons,
 * log in and persist device and account ids, and scroll a channel list. Network branches do their
 * I/O on whatever thread runs this and hand results back through runOnUiThread or View.post.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennevia.livre.MainActivity;
import com.fennevia.livre.PlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on its two arguments.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(); any value outside 0 to 14 falls through to the default branch,
     * which treats the arguments as a result holder and callback.
     */
    public final int kind;
    /**
     * Meaning depends on kind, and a mismatched type fails with ClassCastException when run()
     * casts it.
     */
    public final Object first;
    public final Object second;

    /**
     * Takes the two arguments before the kind, unlike the field order.
     */
    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PlayerImpl player = (PlayerImpl) first;
                PlaybackInfo info = (PlaybackInfo) second;
                // Each batch reports how many pending operations it acknowledges. For example, 3
                // pending minus 2 acknowledged leaves 1, so nothing is applied until a later batch
                // brings the count to zero.
                player.pendingOperationAcks = player.pendingOperationAcks - info.operationAcks;
                // A discontinuity flag is remembered across batches, so one reported by an
                // earlier, unapplied batch still takes effect once the count reaches zero.
                if (info.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = info.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (player.pendingOperationAcks == 0) {
                    Timeline timeline = ((MediaPeriodInfo) info.periodInfo).timeline;
                    // When the timeline goes from non-empty to empty, the masked window index and
                    // position are cleared, because they point into a timeline that no longer
                    // exists.
                    if (!player.currentInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = C.INDEX_UNSET;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List list = Arrays.asList(((ArrayTimeline) timeline).timelines);
                        // The combined timeline must have exactly one child per media source
                        // holder; otherwise checkState throws rather than assigning timelines to
                        // the wrong holders.
                        Assertions.checkState(list.size() == player.mediaSourceHolders.size());
                        for (int index = 0; index < list.size(); index++) {
                            ((MediaPeriodHolder) player.mediaSourceHolders.get(index)).timeline = (Timeline) list.get(index);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    // This stays unset unless a position discontinuity is found.
                    long resetPosition = C.TIME_UNSET;
                    if (player.pendingDiscontinuity) {
                        // A pending discontinuity only counts if the period changed or the
                        // position moved from the last known position.
                        positionDiscontinuity = !((MediaPeriodInfo) info.periodInfo).periodId.equals(player.currentInfo.periodId) || ((MediaPeriodInfo) info.periodInfo).positionUs != player.currentInfo.lastPositionUs;
                        if (positionDiscontinuity) {
                            // For ads or an empty timeline, the period position is used directly.
                            // Otherwise it is shifted into window time below.
                            if (timeline.isEmpty() || ((MediaPeriodInfo) info.periodInfo).periodId.isAd()) {
                                resetPosition = ((MediaPeriodInfo) info.periodInfo).positionUs;
                            } else {
                                MediaPeriodInfo periodInfo = (MediaPeriodInfo) info.periodInfo;
                                MediaSource.MediaPeriodId mediaPeriodId = periodInfo.periodId;
                                long discontinuityPositionUs = periodInfo.positionUs;
                                Object periodUid = mediaPeriodId.periodUid;
                                Timeline.Period period = player.period;
                                timeline.getPeriodByUid(periodUid, period);
                                // For example, a period position of 5,000,000 us plus a period
                                // offset in its window of 2,000,000 us gives a reset position of
                                // 7,000,000 us.
                                resetPosition = discontinuityPositionUs + period.positionInWindowUs;
                            }
                        }
                    }
                    // Cleared before updating so that the next batch starts without a stale
                    // discontinuity.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo(
                            (MediaPeriodInfo) info.periodInfo,
                            Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE,
                            positionDiscontinuity, player.pendingDiscontinuityReason,
                            resetPosition,
                            C.INDEX_UNSET, false);
                }
                return;
            }
            case 1: {
                image.BitmapSink sink = (image.BitmapSink) first;
                image.BitmapSink.deliver(sink, (Bitmap) second);
                return;
            }
            case 2: {
                playback.PlayerSession player = (playback.PlayerSession) first;
                // Entering and leaving the lock's monitor makes this thread wait for any current
                // holder and see writes made before that holder released it.
                synchronized ((PlayerLock) second) {
                }
                ListenerHolder listener = player.listener;
                analytics.EventDispatcher dispatcher = listener.player.eventDispatcher;
                // Reports the audio-disabled event against the dispatcher's current period.
                dispatcher.dispatch(
                        dispatcher.createEventParams((MediaSource.MediaPeriodId) dispatcher.periodQueue.currentPeriodId),
                        AnalyticsListener.EVENT_AUDIO_DISABLED, new EventCallback(23));
                return;
            }
            case 3: {
                image.LibraryStore holder = (image.LibraryStore) first;
                playback.PlaybackRequest request = (playback.PlaybackRequest) second;
                playback.PlayerSession session = ((playback.PlayerHost) holder.target).session;
                Handler handler = session.handler;
                // Without a handler, the request is dropped and no callback is posted.
                if (handler != null) {
                    handler.post(new playback.CallbackRunnable(session, request, 2));
                }
                return;
            }
            case 4: {
                loader.MediaLoader mediaLoader = (loader.MediaLoader) first;
                loader.LoadRequest request = (loader.LoadRequest) second;
                image.LibraryStore holder = mediaLoader.store;
                Uri uri = request.uri;
                ((playlist.LoaderEntry) ((loader.LoaderRegistry) holder.target).state.entries.get(uri)).refresh(true);
                return;
            }
            case 5: {
                playlist.LoaderEntry entry = (playlist.LoaderEntry) first;
                Uri uri = (Uri) second;
                // Clears the pending flag before loading, so that the load itself may schedule
                // another one.
                entry.loadPending = false;
                entry.loadPlaylist(uri);
                return;
            }
            case 6: {
                Consumer consumer = (Consumer) first;
                consumer.accept(second);
                return;
            }
            case 7: {
                source.PlaybackListener listener = (source.PlaybackListener) first;
                listener.onEvent((events.PlaybackEvent) second);
                return;
            }
            case 8: {
                // Downloads an image (at most 4 MiB), downsamples it to fit 800x1200, caches and shows it.
                String url = (String) first;
                ImageView view = (ImageView) second;
                HttpURLConnection connection = null;
                try {
                    // Only https URLs are fetched; anything else returns without a network call.
                    if (!url.startsWith("https://")) {
                        return;
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream inputStream = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int read = inputStream.read(buffer);
                        boolean tooLarge = false;
                        while (true) {
                            if (read == -1) {
                                break;
                            }
                            // The body is read in 8 KiB chunks. A chunk that would take the total
                            // past 4,194,304 bytes stops the read and discards the whole image,
                            // rather than decoding a truncated one.
                            if (body.size() + read <= 4194304) {
                                body.write(buffer, 0, read);
                                read = inputStream.read(buffer);
                            } else {
                                tooLarge = true;
                                break;
                            }
                        }
                        if (tooLarge) {
                            return;
                        }
                    }
                    byte[] bytes = body.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // Non-positive sizes mean the bytes are not a decodable image.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        return;
                    }
                    options.inSampleSize = 1;
                    // Doubles the sample size until both dimensions fit. For example, 3200x2400
                    // tries 1, then 2 (1600 still exceeds 800), then 4, giving 800x600.
                    while (options.outWidth / options.inSampleSize > 800 || options.outHeight / options.inSampleSize > 1200) {
                        options.inSampleSize = options.inSampleSize * 2;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (bitmap == null) {
                        return;
                    }
                    // Cached before posting, so later lookups by the same URL can skip the
                    // download even if the view has moved on.
                    app.livre.handlers.PlayerCaches.bitmapCache.put(url, bitmap);
                    view.post(new ImageDelivery(url, view, bitmap, 2));
                    return;
                } catch (IOException | RuntimeException ignored) {
                    Log.d("Quillar", "Imagem indisponível");
                    return;
                } finally {
                    // The finally block runs on every return after the connection is opened,
                    // including the early exits for bad status or oversize bodies.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            case 9: {
                MainActivity activity = (MainActivity) first;
                app.livre.handlers.CatalogItem series = (app.livre.handlers.CatalogItem) second;
                try {
                    // The series id is URL-encoded before it is placed in the path. A missing
                    // "item" or "seasons" key throws, and the error path handles it.
                    JSONObject item = activity.session.request("/api/vod/" + app.livre.handlers.ApiClient.urlEncode(series.id), null).getJSONObject("item");
                    JSONArray seasons = item.getJSONArray("seasons");
                    ArrayList titles = new ArrayList();
                    for (int index = 0; index < seasons.length(); index++) {
                        // Uses the season's title when present, and otherwise falls back to a
                        // label built from its number, where optInt returns 0 if the number is
                        // absent.
                        titles.add(seasons.getJSONObject(index).optString("title", "Temporada " + seasons.getJSONObject(index).optInt("number")));
                    }
                    activity.runOnUiThread(new playback.SeasonsReady(activity, series, titles, seasons, 1));
                } catch (Exception error) {
                    // Every failure, network or JSON, is shown on the UI thread through the error
                    // display with kind 0.
                    activity.runOnUiThread(new app.livre.handlers.ErrorDisplayRunnable(activity, error, 0));
                }
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) first;
                String accessCode = (String) second;
                try {
                    SharedPreferences prefs = activity.getSharedPreferences("device", Context.MODE_PRIVATE);
                    String rawDeviceId = prefs.getString("id", "");
                    // A device id is generated once and persisted. Later logins reuse it, and it
                    // stays saved even if this login fails.
                    if (rawDeviceId.isEmpty()) {
                        rawDeviceId = UUID.randomUUID().toString();
                        activity.getSharedPreferences("device", Context.MODE_PRIVATE).edit().putString("id", rawDeviceId).apply();
                    }
                    JSONObject login = activity.session.request("/api/login", new JSONObject().put("accessCode", accessCode).put("deviceId", rawDeviceId));
                    // Called after login and before the user id is read. If it throws, the account
                    // id is not saved and loggedIn stays false.
                    activity.session.request("/api/me", null);
                    String id = login.getJSONObject("user").getString("id");
                    SharedPreferences.Editor accountEditor = activity.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
                    accountEditor.putString("id", id).apply();
                    // The library store is rebuilt only after the account id is written, since the
                    // two happen in this order here.
                    activity.library = new store.LibraryStore(activity);
                    activity.loggedIn = true;
                    activity.runOnUiThread(new app.livre.handlers.AccountActionRunnable(activity, 2));
                } catch (Exception error) {
                    activity.runOnUiThread(new app.livre.handlers.ErrorDisplayRunnable(activity, error, 1));
                }
                return;
            }
            case 11: {
                PlayerActivity playerActivity = (PlayerActivity) first;
                LinearLayout linearLayout = (LinearLayout) second;
                // Scrolls so that the row sits about a third of the way down. For example, a top
                // of 900 in a 600-high scroll view gives 900 - 200 = 700. Rows near the top clamp
                // to 0.
                playerActivity.channelListScroll.scrollTo(0, Math.max(0, linearLayout.getTop() - (playerActivity.channelListScroll.getHeight() / 3)));
                linearLayout.requestFocus();
                return;
            }
            case 12: {
                playback.PlayerSession session = (playback.PlayerSession) first;
                Tracks tracks = (Tracks) second;
                ListenerHolder listener = session.listener;
                PlayerImpl player = listener.player;
                // The tracks are stored before event 25 is sent, so listeners that read
                // currentTracks see the new value.
                player.currentTracks = tracks;
                player.listenerSet.sendEvent(25, new TracksListener(tracks));
                return;
            }
            case 13: {
                playback.PlayerSession session = (playback.PlayerSession) first;
                PlayerLock lock = (PlayerLock) second;
                synchronized (lock) {
                }
                ListenerHolder listener = session.listener;
                analytics.EventDispatcher dispatcher = listener.player.eventDispatcher;
                analytics.EventParams eventParams = dispatcher.createEventParams((MediaSource.MediaPeriodId) dispatcher.periodQueue.currentPeriodId);
                // The event callback receives the same params and lock used to build it.
                dispatcher.dispatch(eventParams, AnalyticsListener.EVENT_VIDEO_DISABLED, new StateRunnable(eventParams, lock, 8));
                return;
            }
            case 14:
                video.SurfaceHolderState state = (video.SurfaceHolderState) first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) second;
                SurfaceTexture oldTexture = state.surfaceTexture;
                Surface oldSurface = state.surface;
                Surface surface = new Surface(surfaceTexture);
                state.surfaceTexture = surfaceTexture;
                state.surface = surface;
                // Iterates a snapshot of the copy-on-write list, so listeners added or removed
                // meanwhile do not break the loop.
                for (ListenerHolder holder : (CopyOnWriteArrayList<ListenerHolder>) state.listeners) {
                    holder.player.setSurface(surface);
                }
                // The old texture and surface are released only after every player has been moved
                // to the new surface.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            default: {
                // Hands the holder's result to the callback on the thread running this task.
                util.ResultHolder future = (util.ResultHolder) first;
                ((app.media.ResultCallback) second).onResult(future.getResult());
                return;
            }
        }
    }
}
