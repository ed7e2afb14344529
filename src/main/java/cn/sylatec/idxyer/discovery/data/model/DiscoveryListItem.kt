/*
 * Pairs a section type key with that section's payload, whose class depends on the type.
 */
package cn.sylatec.idxyer.discovery.data.model

class DiscoveryListItem(
    var type: Int = 0,
    var data: Any
)
