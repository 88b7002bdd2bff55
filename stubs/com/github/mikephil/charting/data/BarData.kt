// Stand-in for MPAndroidChart's bar data classes (see charts/BarChart.kt): entries (x, y), a labelled set of them, and
// the data a BarChart shows.
package com.github.mikephil.charting.data

class BarEntry(val x: Float, val y: Float)

class BarDataSet(val entries: List<BarEntry>, val label: String)

class BarData(vararg dataSets: BarDataSet) {
    val dataSets: List<BarDataSet> = dataSets.toList()
}
