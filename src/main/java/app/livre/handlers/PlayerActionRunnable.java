/*
 * Runs one numbered player step. The steps show the spinner, restore a saved channel or jump to
 * one from typed digits, apply a buffering timeout, prepare the player again, retry loading when
 * the network is up, and hide the controls, the channel list or the info bar.
 */
package app.livre.handlers;

public final class PlayerActionRunnable implements java.lang.Runnable {
    public final int action;
    public final com.fennevia.livre.PlayerActivity activity;

    public PlayerActionRunnable(com.fennevia.livre.PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void run() {
        switch(this.action) {
            case 0:
                this.activity.loadingSpinner.setVisibility(android.view.View.VISIBLE);
                return;

            case 1:
                this.activity.selectChannel(this.activity.savedIndex);
                return;

            case 2: {
                final java.lang.StringBuilder digits = this.activity.digitBuffer;
                final java.lang.String typed = digits.toString();
                final int count = this.activity.queue.size();
                int target;
                // Up to four typed digits name a 1-based channel. For example, "12" with 20 items
                // gives 12, which is below the limit of 21, so index 11 is selected; "0" or "25"
                // gives -1 and nothing changes.
                if (typed != null && !typed.isEmpty() && typed.length() <= 4) {
                    try {
                        target = java.lang.Integer.parseInt(typed);
                    } catch (java.lang.NumberFormatException e) {
                        target = -1;
                    }
                    int limit;
                    // A limit of -1 makes every value below 1 fail the check that follows.
                    if (target < 1) {
                        limit = -1;
                    } else {
                        limit = count + 1;
                    }
                    if (target >= limit) {
                        target = -1;
                    } else {
                        target = target - 1;
                    }
                } else {
                    target = -1;
                }
                // The buffer and its view are cleared whether or not the number was valid.
                digits.setLength(0);
                this.activity.digitInputView.setVisibility(android.view.View.GONE);
                if (target >= 0) {
                    this.activity.selectChannel(target);
                }
                return;
            }

            case 3:
                // Acts only if the player is still buffering when this runs; otherwise it does nothing.
                if (this.activity.player != null && this.activity.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING) {
                    this.activity.player.stop();
                    this.activity.playbackFailed("Demorou demais para responder.", false);
                }
                return;

            case 4:
                // Clears the pending flag before preparing again.
                this.activity.overlayPending = false;
                if (this.activity.player != null) {
                    this.activity.player.prepare();
                }
                return;

            case 5: {
                // Retries only while a player exists, is still loading and the network is
                // available.
                if (this.activity.player == null || !this.activity.loading || !this.activity.isNetworkAvailable()) {
                    return;
                }
                final java.util.Iterator iterator = this.activity.queue.iterator();
                while (iterator.hasNext()) {
                    final CatalogItem item = (CatalogItem) iterator.next();
                    // Calls forget on the store for each queued id before the current item is
                    // applied again.
                    this.activity.store.forget(item.id);
                }
                this.activity.saveResumePosition();
                // The attempt count starts again at 0 for the item that is applied again.
                this.activity.playAttempts = 0;
                this.activity.applyCurrentItem();
                return;
            }

            case 6: {
                this.activity.hideControls();
                return;
            }

            case 7: {
                this.activity.hideChannelList();
                return;
            }

            default:
                this.activity.infoBar.setVisibility(android.view.View.GONE);
                return;
        }
    }
}
