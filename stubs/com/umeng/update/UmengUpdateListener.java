// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateListener): the result of an
// update check, one of the UpdateStatus codes.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
