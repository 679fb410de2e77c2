package unnamed;

/** Which of the four config regions the options are for. */
public enum ConfigType {
    PRIMARY, SECONDARY, TERTIARY, QUATERNARY
}
