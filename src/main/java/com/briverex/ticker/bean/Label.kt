/*
 * Persists a named label with a to-many relation to Moment, resolved through the store set in
 * __boxStore.
 */
package com.briverex.ticker.bean

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

/** A label that groups moments; the label owns the links. */
@Entity
class Label {
    @Id
    var id: Long = 0
    var name: String? = null
    var moments: ToMany<Moment> = ToMany(this, Label_.moments)

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
