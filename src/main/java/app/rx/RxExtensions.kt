package app.rx

import errorcallback.DataCallback
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * [RxHelper.subscribe2] as an extension: failures go only to the callback.
 */
fun <T> Observable<T>.subscribe2(callback: DataCallback<T>): Disposable = RxHelper.subscribe2(this, callback)
