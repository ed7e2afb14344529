/*
 * Pulls the Status item out of a DocumentCurrentStatus response for the Observable.map step in
 * fetchDocumentStatus.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import rx.functions.Func1

internal class DocumentStatusUnwrapper private constructor() : Func1<DocumentCurrentStatus, DocumentCurrentStatus.Status> {
    override fun call(documentCurrentStatus: DocumentCurrentStatus): DocumentCurrentStatus.Status? {
        return unwrap(documentCurrentStatus)
    }

    fun unwrap(documentCurrentStatus: DocumentCurrentStatus): DocumentCurrentStatus.Status? {
        return if (documentCurrentStatus == null) {
            null
        } else {
            documentCurrentStatus.item
        }
    }

    companion object {
        /**
         * The only instance, since the constructor is private; it holds no state, so all streams
         * share it.
         */
        val instance = DocumentStatusUnwrapper()
    }
}
