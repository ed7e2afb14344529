/*
 * Turns a Retrofit Response carrying an AttachmentUrl into its parsed body for an Observable.map
 * step.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.AttachmentUrl
import rx.functions.Func1
import retrofit2.Response

internal class AttachmentUrlUnwrapper : Func1<Response<AttachmentUrl>, AttachmentUrl> {
    override fun call(attachmentUrlResponse: Response<AttachmentUrl>): AttachmentUrl? {
        return unwrap(attachmentUrlResponse)
    }

    fun unwrap(attachmentUrlResponse: Response<AttachmentUrl>): AttachmentUrl? {
        // Retrofit leaves body() null for a non-2xx response, so that case maps to null here.
        val attachmentUrl = attachmentUrlResponse.body()
        return if (attachmentUrl != null) {
            attachmentUrlResponse.body()
        } else {
            null
        }

    }

    companion object {
        val instance = AttachmentUrlUnwrapper()
    }
}
