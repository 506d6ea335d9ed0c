package torrolio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one or more file endings, such as "owz" or "owz.gz". Folders are shown
 * only when showDirectories is true.
 */
public class SimpleFileFilter extends FileFilter implements Debug {
	protected String[] extensions;
	protected String description;
	protected boolean showDirectories;

	public SimpleFileFilter(String extension, String description, boolean showDirectories) {
		this(new String[] { extension }, description, showDirectories);
	}

	public SimpleFileFilter(String[] extensions, String description, boolean showDirectories) {
		this.extensions = extensions;
		this.description = description;
		this.showDirectories = showDirectories;
	}

	public boolean accept(File f) {
		// Folders are decided first, so with showDirectories false even a folder named "x.owz" is
		// hidden.
		if (f.isDirectory()) return showDirectories;
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			// Case-insensitive and needs the dot: "owz.gz" accepts "a.OWZ.gz" and rejects "a.gz".
			if (name.endsWith("." + extensions[i].toLowerCase())) return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
