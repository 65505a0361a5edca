package app.livre.handlers;

/**
 * Player tasks chosen by action. Several of them touch views, so they must run on the UI thread.
 */
public final class PlayerActionRunnable implements java.lang.Runnable {
    public final int action;
    public final com.fennevia.livre.PlayerActivity player;

    public PlayerActionRunnable(com.fennevia.livre.PlayerActivity player, int action) {
        this.action = action;
        this.player = player;
    }

    public final void run() {
        switch(this.action) {
            case 0:
                this.player.loadingSpinner.setVisibility(0);
                return;

            case 1:
                this.player.selectChannel(this.player.savedIndex);
                return;

            case 2: {
                final java.lang.StringBuilder digits = this.player.digitBuffer;
                final java.lang.String typed = digits.toString();
                final int count = this.player.queue.size();
                int target;
                // The typed digits are a 1-based channel number of at most 4 digits.
                if (typed != null && !typed.isEmpty() && typed.length() <= 4) {
                    try {
                        target = java.lang.Integer.parseInt(typed);
                    } catch (java.lang.NumberFormatException e) {
                        target = -1;
                    }
                    int limit;
                    // The valid range is 1..count. With 12 channels, 5 gives index 4, while 0 or
                    // 13 gives -1.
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
                // The buffer is cleared and hidden whether or not the number was valid.
                digits.setLength(0);
                this.player.digitInputView.setVisibility(8);
                if (target >= 0) {
                    this.player.selectChannel(target);
                }
                return;
            }

            case 3:
                // Acts only if the state is still 2 when this runs; otherwise it does nothing.
                if (this.player.player != null && this.player.player.getPlaybackState() == 2) {
                    this.player.player.stop();
                    this.player.startPlayback("Demorou demais para responder.", false);
                }
                return;

            case 4:
                this.player.overlayPending = false;
                if (this.player.player != null) {
                    this.player.player.prepare();
                }
                return;

            case 5: {
                // Retries only while still loading and with a network available.
                if (this.player.player == null || !this.player.loading || !this.player.isNetworkAvailable()) {
                    return;
                }
                final java.util.Iterator iterator = this.player.queue.iterator();
                while (iterator.hasNext()) {
                    final CatalogItem item = (CatalogItem) iterator.next();
                    // Every queued item's id is forgotten in store, not only the current one.
                    this.player.store.forget(item.id);
                }
                this.player.saveResumePosition();
                // The attempt counter resets before the current item is applied again.
                this.player.playAttempts = 0;
                this.player.applyCurrentItem();
                return;
            }

            case 6: {
                final int flags = com.fennevia.livre.PlayerActivity.DEFAULT_FLAGS;
                this.player.hideControls();
                return;
            }

            case 7: {
                final int flags = com.fennevia.livre.PlayerActivity.DEFAULT_FLAGS;
                this.player.hideChannelList();
                return;
            }

            default:
                this.player.infoBar.setVisibility(8);
                return;
        }
    }
}
