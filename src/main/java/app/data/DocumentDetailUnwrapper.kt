/*
 * Extracts the inner Detail from a DocumentDetail response; the private constructor leaves the
 * companion instance as the only object, shared by every map call.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.DocumentDetail
import rx.functions.Func1

internal class DocumentDetailUnwrapper private constructor() : Func1<DocumentDetail, DocumentDetail.Detail> {
    override fun call(documentDetail: DocumentDetail): DocumentDetail.Detail? {
        return unwrap(documentDetail)
    }

    fun unwrap(documentDetail: DocumentDetail): DocumentDetail.Detail? {
        return if (documentDetail == null) {
            null
        } else {
            documentDetail.item
        }
    }

    companion object {
        val instance = DocumentDetailUnwrapper()
    }
}
