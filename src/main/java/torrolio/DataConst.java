package torrolio;

/**
 * Marker interface implemented by the classes that share data constants; it holds no members.
 */
public interface DataConst {
}
