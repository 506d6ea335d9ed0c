package torrolio;

import java.util.HashMap;

/**
 * Settings of the scoring server a query is sent to. The address comes from the system property
 * torrolio.server.
 */
public class OwzServer implements Cloneable, Debug {
	/**
	 * Read when each OwzServer is created, so setting the property later affects only servers made
	 * afterwards. A base URL must end with "/" for relative paths to append to it.
	 */
	public String baseUrl = System.getProperty("torrolio.server", "http://localhost:8066/");
	public String email = "";
	/** Species display name -> database id, as the server lists them. */
	public HashMap dbMap = new HashMap();

	/** A shallow copy: the species map is shared, so the species list stays the same for all. */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
}
