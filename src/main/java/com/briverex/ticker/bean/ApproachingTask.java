/*
 * Persists one entity per approaching moment. It holds a to-one link to that moment, a creation
 * time stored as a Long, and flags for the first and the last alert.
 */
package com.briverex.ticker.bean;

import com.briverex.ticker.bean.converters.DateTimeConverter;

import org.joda.time.DateTime;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/** A moment whose target is near, noted so that its notification is shown once. Id = the moment's id. */
@Entity
public class ApproachingTask {
    /**
     * Assignable, so ObjectBox keeps the id set in code instead of choosing one.
     */
    @Id(assignable = true)
    public long id;
    public ToOne<Moment> moment = new ToOne<>(this, ApproachingTask_.moment);
    @Convert(converter = DateTimeConverter.class, dbType = Long.class)
    public DateTime createAt;
    public boolean ignore;
    /**
     * Package-private, so code outside this package goes through the bean accessors below.
     */
    boolean firstAlerted;
    boolean lastAlerted;

    /**
     * Java transient keeps the store reference out of the database.
     */
    transient BoxStore __boxStore;

    public boolean isFirstAlerted() { return firstAlerted; }
    public void setFirstAlerted(boolean firstAlerted) { this.firstAlerted = firstAlerted; }
    public boolean isLastAlerted() { return lastAlerted; }
    public void setLastAlerted(boolean lastAlerted) { this.lastAlerted = lastAlerted; }
}
