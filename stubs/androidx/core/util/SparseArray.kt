// Stand-in for androidx core-ktx's SparseArray extensions (androidx.core.util.forEach and set):
// the library is served only by Google's repository.
package androidx.core.util

import android.util.SparseArray

/** Calls action for each key and value, in ascending key order. */
inline fun <T> SparseArray<T>.forEach(action: (key: Int, value: T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}

/** Allows `array[key] = value`. */
inline operator fun <T> SparseArray<T>.set(key: Int, value: T) = put(key, value)
