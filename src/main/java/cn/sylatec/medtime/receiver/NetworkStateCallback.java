package cn.sylatec.medtime.receiver;

/**
 * What {@link NetworkReceiver} reports: whether the network is connected and its status code
 * (NetworkUtils.getNetworkStatus, -1 when disconnected).
 */
public interface NetworkStateCallback {

  void onNetworkChanged(boolean networkConnected, int networkType);
}
