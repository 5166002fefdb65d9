/*
 * Log4j appender that forwards each event's rendered message to an observer. It passes the
 * configurator as the Observable argument, so Configurator must be an Observable.
 */
package ricoh.rxop.rxconf;

import java.util.Observer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j appender that hands each message of a configurator's log to an observer.
 */
class ObserverAppender extends AppenderSkeleton {
    private final Observer observer;
    private final Configurator configurator;

    ObserverAppender(Observer observer, Configurator configurator) {
        this.observer = observer;
        this.configurator = configurator;
    }

    protected void append(LoggingEvent event) {
        observer.update(configurator, event.getRenderedMessage());
    }

    /**
     * Holds nothing, so there is nothing to release.
     */
    public void close() {
    }

    /**
     * No layout is applied: the rendered message goes on as it is, without level or time.
     */
    public boolean requiresLayout() {
        return false;
    }
}
