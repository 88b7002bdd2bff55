/*
 * Lets ObjectBox keep MomentType in a string column, with null mapped to null both ways.
 */
package com.briverex.ticker.bean.converters

import com.briverex.ticker.api.result.enums.MomentType
import io.objectbox.converter.PropertyConverter

/** Stores the type by its name, which the queries compare with. */
class MomentTypeConverter : PropertyConverter<MomentType?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): MomentType? =
        databaseValue?.let { name -> MomentType.values().firstOrNull { it.name == name } }
    override fun convertToDatabaseValue(entityProperty: MomentType?): String? = entityProperty?.name
}
