package app.livre.handlers;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.fennevia.livre.PlayerActivity;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final PlayerActivity activity;

    public NetworkChangeCallback(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // An unvalidated network sets networkLost to true, just as onLost does.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            this.activity.networkLost = true;
            return;
        }
        PlayerActivity playerActivity = this.activity;
        boolean changed = false;
        // networkRetryTask is rescheduled only after that flag was set or when the network
        // changes. Repeated callbacks for the same network therefore do not keep delaying it.
        if (playerActivity.networkLost || !network.equals(playerActivity.currentNetwork)) {
            changed = true;
        }
        playerActivity.networkLost = false;
        playerActivity.currentNetwork = network;
        if (changed) {
            // Any pending run is removed first, so only one networkRetryTask is queued, 1 s from
            // now.
            playerActivity.handler.removeCallbacks(playerActivity.networkRetryTask);
            playerActivity.handler.postDelayed(playerActivity.networkRetryTask, 1000L);
        }
    }

    @Override
    public final void onLost(Network network) {
        this.activity.networkLost = true;
    }
}
