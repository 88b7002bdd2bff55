/*
 * Opens the app's single ObjectBox store and hands out one box per stored entity type. Every
 * property is lazy, so the store is built with the application context on the first box anyone
 * asks for. Each box is created once from that same store. Kotlin's default lazy is synchronized,
 * so concurrent first calls still build one store.
 */
package com.briverex.ticker.db

import com.briverex.ticker.MyApplication
import com.briverex.ticker.bean.*
import io.objectbox.Box
import io.objectbox.BoxStore

/** The ObjectBox store and its boxes, each opened on first use. */
object DBBox {
    val store: BoxStore by lazy { MyObjectBox.builder().androidContext(MyApplication.instance).build() }

    val momentBox: Box<Moment> by lazy { store.boxFor(Moment::class.java) }
    val timeSpanBox: Box<TimeSpan> by lazy { store.boxFor(TimeSpan::class.java) }
    val labelBox: Box<Label> by lazy { store.boxFor(Label::class.java) }
    val alertBox: Box<Alert> by lazy { store.boxFor(Alert::class.java) }
    val widgetBox: Box<Widget> by lazy { store.boxFor(Widget::class.java) }
    val progressWidgetBox: Box<ProgressWidget> by lazy { store.boxFor(ProgressWidget::class.java) }
    val calendarEventBox: Box<CalendarEvent> by lazy { store.boxFor(CalendarEvent::class.java) }
    val approachingTaskBox: Box<ApproachingTask> by lazy { store.boxFor(ApproachingTask::class.java) }
    val huangLiBox: Box<Huangli> by lazy { store.boxFor(Huangli::class.java) }
    val imageSwatchBox: Box<ImageSwatch> by lazy { store.boxFor(ImageSwatch::class.java) }
    val detailSettingsBox: Box<DetailSettings> by lazy { store.boxFor(DetailSettings::class.java) }
}
