package cn.sylatec.idxyer.model

/**
 * The signed-in user's health-care-professional identity: which identity was activated
 * (activeUserType) and how far its review has got (activeAuditStatus, 1 = passed).
 */
data class HcpInfo(
        var activeUserType: Int = 0,
        var activeAuditStatus: Int = 0
)
