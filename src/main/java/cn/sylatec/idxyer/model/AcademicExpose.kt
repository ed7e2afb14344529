/*
 * A mutable record of one list item's exposure. Its equals and hashCode compare all six fields,
 * like a data class. An instance changed after it has been placed in a hash-based set or map may
 * no longer be found there.
 */
package cn.sylatec.idxyer.model

class AcademicExpose {

    var id: String? = ""
    var url: String? = ""
    var entityType = 0
    var source: String? = ""
    var rdna: Long = 0  //曝光请求唯一id
    var pos = 0 //列表数据位置


    override fun toString(): String {
        return "AcademicExpose(id=$id, url=$url, entityType=$entityType, source=$source, rdna=$rdna, pos=$pos)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Because this compares the exact runtime class, a subclass instance is never equal to an
        // AcademicExpose.
        if (javaClass != other?.javaClass)
            return false

        other as AcademicExpose

        if (id != other.id)
            return false
        if (url != other.url)
            return false
        if (entityType != other.entityType)
            return false
        if (source != other.source)
            return false
        if (rdna != other.rdna)
            return false
        if (pos != other.pos)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + entityType
        result = 31 * result + (source?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together, so two rdna values that differ
        // only in their upper bits still hash differently.
        result = 31 * result + rdna.hashCode()
        result = 31 * result + pos
        return result
    }


}
