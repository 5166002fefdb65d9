package ricoh.rxop.rxconf;

/**
 * Listens to the configuration of a local configurator.
 */
public interface ConfigurationListener {
}
