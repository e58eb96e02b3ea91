/*
 * Abstract Scheduler subtype that adds no members, leaving all scheduling behavior to its
 * subclasses.
 */
package app.ads2;

public abstract class AbstractScheduler extends Scheduler {
}
