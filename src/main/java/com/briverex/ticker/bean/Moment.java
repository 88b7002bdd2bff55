/*
 * Persists a moment as an ObjectBox entity: its target day and optional time, repeat rule, type,
 * display flags and timestamps. The Joda and enum fields are stored through converters. It also
 * implements data binding's Observable by keeping its own list of callbacks, and it derives the
 * target instant from solarDate and time.
 */
package com.briverex.ticker.bean;

import androidx.databinding.Observable;

import java.util.ArrayList;
import java.util.List;

import com.briverex.ticker.api.result.enums.MomentType;
import com.briverex.ticker.bean.converters.CountdownFormatConverter;
import com.briverex.ticker.bean.converters.DateTimeConverter;
import com.briverex.ticker.bean.converters.LocalDateConverter;
import com.briverex.ticker.bean.converters.LocalTimeConverter;
import com.briverex.ticker.bean.converters.MomentTypeConverter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A countdown, count-up, anniversary, birthday or time-usage moment. Java, so that callers can use
 * both the field names (needUpdate) and the bean names (isNeedUpdate). Observable, so that layouts
 * can bind it.
 */
@Entity
public class Moment implements Observable {
    /** Assignable: moments from the server get their id locally (MomentConversions). */
    @Id(assignable = true)
    public long id;
    /**
     * Indexed for lookups by uuid, the key the Web sync classes use for moments.
     */
    @Index
    public String uuid;
    public String sourceUuid;
    public String name;
    public String note;
    public String image;
    public String bgVideoPath;

    /** The target day (solar; for a lunar moment its solar equivalent). */
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate solarDate;
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate sourceSolarDate;
    @Convert(converter = LocalDateConverter.class, dbType = Long.class)
    public LocalDate startDate;
    /** Time of day; null means all day. */
    @Convert(converter = LocalTimeConverter.class, dbType = Integer.class)
    public LocalTime time;
    /** Old form of the time (epoch millis), moved into {@link #time} by DataMigrationTask. */
    public Long dateTime;

    /** 0 once; -3 yearly, -2 monthly, -1 weekly, n > 0 every n days. */
    public int periodType;
    /** 0 solar, 1 lunar. */
    public int dateType;
    /**
     * New moments start as COUNTDOWN; the type is stored as a String through MomentTypeConverter.
     */
    @Convert(converter = MomentTypeConverter.class, dbType = String.class)
    public MomentType type = MomentType.COUNTDOWN;
    /**
     * Starts with years, months, days, hours, minutes and seconds shown and weeks hidden, the
     * CountdownFormat defaults.
     */
    @Convert(converter = CountdownFormatConverter.class, dbType = String.class)
    public CountdownFormat countdownFormat = new CountdownFormat();

    /**
     * These timestamps stay null until set, and each is stored as a Long through
     * DateTimeConverter.
     */
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime createAt;
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime updateAt;
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime deleteAt;
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime archivedAt;
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime pauseAt;

    public boolean needUpdate;
    public boolean showNotification;
    public boolean showShortcut;
    public boolean showInLockScreen;
    public boolean expanded;
    /** 0 keep, 1 archive, 2 delete once the target has passed (one-shot moments only). */
    public int expiryAction;
    /** 1: anniversaries and birthdays move on to the next occurrence. */
    public int anniversaryMode;
    public int position;

    /**
     * Java transient keeps the callbacks out of the database; the list is created on the first
     * add.
     */
    private transient List<OnPropertyChangedCallback> callbacks;

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks == null) callbacks = new ArrayList<>();
        // Duplicates are kept: adding one callback twice stores it twice, and each remove takes
        // out one copy.
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        // Removing before any add does nothing.
        if (callbacks != null) callbacks.remove(callback);
    }

    /** Moments are the same moment when their ids match (lists and widgets compare freshly read copies). */
    @Override
    public boolean equals(Object other) {
        // Unsaved moments have id 0, so two of them are equal only when they are the same object.
        // A stored moment with id 5, read twice, gives two equal copies.
        return other instanceof Moment && ((Moment) other).id == id && (id != 0 || other == this);
    }

    /**
     * Follows id as equals does, so every unsaved moment has the same hash. The hash changes
     * whenever id does, so a moment held in a HashSet or used as a HashMap key must not have its
     * id changed while it is there.
     */
    @Override
    public int hashCode() { return Long.hashCode(id); }

    public String getName() { return name; }
    public String getNote() { return note; }

    public boolean isNeedUpdate() { return needUpdate; }
    public void setNeedUpdate(boolean needUpdate) { this.needUpdate = needUpdate; }
    public boolean isShowNotification() { return showNotification; }
    public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }
    public boolean isShowShortcut() { return showShortcut; }
    public void setShowShortcut(boolean showShortcut) { this.showShortcut = showShortcut; }
    public boolean isShowInLockScreen() { return showInLockScreen; }
    public void setShowInLockScreen(boolean showInLockScreen) { this.showInLockScreen = showInLockScreen; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    /**
     * With no solarDate, the target is today's date in the default time zone, taken at each call.
     */
    public LocalDate getTargetDate() { return solarDate != null ? solarDate : new LocalDate(); }

    public boolean isAllDay() { return time == null; }

    public boolean isAnniversary() { return type == MomentType.ANNIVERSARY || type == MomentType.BIRTHDAY; }

    /** The target day at its time, or at the start of the day when all day. */
    public DateTime getSolarDateTime() {
        LocalDate date = getTargetDate();
        // Both forms use the default time zone. toDateTimeAtStartOfDay gives the day's first valid
        // instant, which is midnight unless a clock change skips it. A time of 09:30 gives that
        // day at 09:30.
        return time == null ? date.toDateTimeAtStartOfDay() : date.toDateTime(time);
    }
}
