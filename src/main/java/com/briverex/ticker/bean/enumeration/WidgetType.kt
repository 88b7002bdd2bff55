/*
 * Names the five widget kinds; their declaration order fixes each constant's ordinal.
 */
package com.briverex.ticker.bean.enumeration

enum class WidgetType { BANNER, LIST, MEDIUM, MINI, SMALL }
