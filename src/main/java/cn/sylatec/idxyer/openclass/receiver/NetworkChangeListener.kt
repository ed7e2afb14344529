package cn.sylatec.idxyer.openclass.receiver

import cn.sylatec.medtime.receiver.NetworkStateCallback

/**
 * The open-class screens' name for the network callback of [cn.sylatec.medtime.receiver.NetworkReceiver].
 */
interface NetworkChangeListener : NetworkStateCallback
