/*
 * Holds one exposure tracking record as mutable fields and gives it value semantics. toString
 * prints all six fields, and equals and hashCode compare the same six, so records with equal
 * values count as one in hash-based collections.
 */
package cn.sylatec.idxyer.post.data.model

/**
 * 曝光埋点数据类
 */
class AcademicExpose {
    var id: String? = ""
    var url: String? = ""
    var entityType = 0
    var source: String? = ""
    var rdna = 0L
    var pos = 0

    override fun toString(): String {
        return StringBuilder("AcademicExpose")
                .append("(")
                .append("id=$id, ")
                .append("url=$url, ")
                .append("entityType=$entityType, ")
                .append("source=$source, ")
                .append("rdna=$rdna, ")
                .append("pos=$pos")
                .append(")")
                .toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes instead of using is, so a subclass instance never equals an
        // AcademicExpose even with identical fields.
        if (other?.javaClass != javaClass) return false

        other as AcademicExpose

        if (id != other.id) return false
        if (url != other.url) return false
        if (entityType != other.entityType) return false
        if (source != other.source) return false
        if (rdna != other.rdna) return false
        if (pos != other.pos) return false
        return true
    }

    override fun hashCode(): Int {
        // A null string hashes to 0, consistent with equals treating two nulls as equal. Because
        // every field is var, changing one after the record is placed in a HashSet or HashMap
        // changes its hash and strands the entry.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + entityType
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + rdna.hashCode()
        result = 31 * result + pos
        return result
    }

}
