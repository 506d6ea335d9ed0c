package torrolio;

/**
 * Marker interface implemented by most classes; it holds no members.
 */
public interface Debug {
}
