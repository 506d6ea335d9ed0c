/*
 * Groups the files of one project around an OwzQuery: an optional title, an owp settings file, an
 * annotation file and an annotation color file, plus a map from annotation keys to display colors.
 * It registers itself on the query's SeqSetCollection and keeps a sticky modified flag, set by
 * SeqSet events and by any real change of title or file, and cleared only by clearModified. Each
 * file setter accepts null or a file in the owz file's directory and throws otherwise. Change
 * events from the collection reach this project's own listeners only while loading is incomplete.
 */
package torrolio;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;

/** This is the collection of files that define one project, together with
 * the annotation color mapping.
 * <p>
 * A project is made up of one query, one oligo wizard settings-file,
 * an annotation file and an annotation color file.
 */
public class OwzProject extends SimpleEventHandler implements Debug {
	private String title = "";
	private OwzQuery query = null;
	private File owpFile = null;
	private File annFile = null;
	private File annColFile = null;
	private boolean modified = false;
	private String backGoundAnn = ".";
	private Color defAnnCol = Color.red;
	
	private HashMap annColMap = new HashMap();

	public OwzProject(OwzQuery query) {
		super();
		this.query = query;
		query.getSeqSetCollection().addChangeListener(this);
		this.setDefaultColMap();
	}

	/** Returns a headline describing the project and its loading state.
	 */
	public String headLine()  {
	  // Status 6 is checked before any loading state; after it, the first match wins, e.g. 3 of 10
	  // sets loaded gives "Loading [3/10]", and a fully loaded project falls through to title, owp
	  // name, owz name, then "<Untitled>".
	  if (query.status == 6)
	    return "File error!";
		SeqSetCollection sscol = query.getSeqSetCollection();
		if (sscol.size() == 0) {
			return "Loading...";
		}
		else if (sscol.size() < sscol.getTotalNumber()) {
			return "Loading ["+sscol.size()+"/"+sscol.getTotalNumber()+"]";
		}
		else if (! "".equals(title)) {
			return title;
		}
		else if (owpFile != null) {
			return owpFile.getName();
		}
		else if (getOwzFile() != null) {
			return getOwzFile().getName();
		}
		else {
			return "<Untitled>";
		}
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		Object o;
		o = e.getSource();
		SeqSetCollection sscol = query.getSeqSetCollection();
		// Any event from a SeqSet marks the project modified, and the flag stays set until
		// clearModified.
		modified = modified || o instanceof SeqSet;
		boolean b = (o == this);
		// while the collection is still loading, pass its changes on as our own
		if (o == sscol &&
				sscol.size() != sscol.getTotalNumber() ) {
			b = true;
			// Swapping in the inherited changeEvent makes the project, not the collection, the
			// source seen downstream; once every set is loaded, collection events stop here.
			e = this.changeEvent;
		}
		if (b) super.stateChanged(e);
		

	}
	
	protected void setDefaultColMap() {
		// Keys are single annotation characters; any other key falls back to the caller's default
		// in getAnnColor.
		this.annColMap.put("I",ToolBox.darkBlue);
		this.annColMap.put("E",ToolBox.darkGreen);
		this.annColMap.put("C",ToolBox.darkGreen);
		this.annColMap.put("(",Color.green);
		this.annColMap.put(")",Color.green);
		this.annColMap.put("A",Color.red);
		this.annColMap.put("D",Color.red);
	}
	
	/** returns the color associated with this annotation, or if
	 * none set, the default color provided
	 */
	public Color getAnnColor(String key, Color defcol) {
		if (annColMap.containsKey(key)) {
			return (Color) annColMap.get(key);
		}
		else {
			return defcol;
		}
	}
	
	
	/**
	 * Returns the live map, so edits by callers change getAnnColor results without setting
	 * modified.
	 */
	public HashMap getAnnColMap() {
		return annColMap;
	}

	public boolean isModified() {
		return modified;
	}
	
	public void clearModified() {
		this.modified = false;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// Only a differing title marks the project modified; setting the same title again leaves
		// the flag as it was.
		this.modified |= !this.title.equals(title);
		this.title = title;
	}
	
	public OwzQuery getQuery() {
		return query;
	}

	public File getOwzFile() {
		return query.owzFile;
	}
	
	public String getOwzFileStr() {
		return getOwzFile() == null ? "" : getOwzFile().getName();
	}
	
	
	public File getOwpFile() {
		return owpFile;
	}

	public String getOwpFileStr() {
		return owpFile == null ? "" : owpFile.getName();
	}

	
	private boolean compFile(File file1, File file2) {
		// Equality that tolerates null: two nulls match, and one null against a file does not.
		if(file1 == file2) return true;
		if (file1 != null) return file1.equals(file2);
		return file2.equals(file1);
	}

	public void setOwpFile(File newOwpFile) throws Exception {
		boolean b = newOwpFile == null;
		// A non-null file is compared with the owz file's parent directory, so an owz file must
		// already be set.
		if (!b) b = getOwzFile().getParentFile().equals(newOwpFile.getParentFile());
		if (b) {
			// Setting the same file again leaves modified unchanged.
			modified |= !compFile(owpFile, newOwpFile);
			owpFile = newOwpFile;
			return;
		}
		else {
			throw new Exception ("The Owp file must be in the same directory" +
					" as the Owz file.\nOwp:" + newOwpFile.getPath() +
					" Owz:" + getOwzFile().getPath());
		}
	}
	
	/** Returns the working directory, which is the parent file of owzFile,
	 * or an empty path if no owzFile is defined.
	 */
	public File getWorkingDir() {
		if (getOwzFile() != null) {
			return getOwzFile().getParentFile();
		}
		else {
			return new File("");
		}
	}

	public File getAnnFile() {
		return annFile;
	}

	public String getAnnFileStr() {
		return annFile == null ? "" : annFile.getName();
	}
	
	
	public void setAnnFile(File newAnnFile) throws Exception {
		boolean b = newAnnFile == null;
		// Same directory rule and modified handling as setOwpFile.
		if (!b) b = getOwzFile().getParentFile().equals(newAnnFile.getParentFile());
		if (b) {
			modified |= !compFile(annFile, newAnnFile);
			annFile = newAnnFile;
			return;
		}
		else {
			throw new Exception ("The Ann file must be in the same directory" +
					" as the Owz file.\nAnn:" + newAnnFile.getPath() +
					" Owz:" + getOwzFile().getPath());
		}
	}
	

	
	public File getAnnColFile() {
		return annColFile;
	}

	public String getAnnColFileStr() {
		return annColFile == null ? "" : annColFile.getName();
	}

	public void setAnnColFile(File newAnnColFile) throws Exception {
		boolean b = newAnnColFile == null;
		if (!b) b = getOwzFile().getParentFile().equals(newAnnColFile.getParentFile());
		if (b) {
			modified |= !compFile(annColFile, newAnnColFile);
			annColFile = newAnnColFile;
			return;
		}
		else {
			throw new Exception ("The AnnCol file must be in the same directory" +
					" as the Owz file.\nAnnCol:" + newAnnColFile.getPath() +
					" Owz:" + getOwzFile().getPath());
		}
	}
	
	public SeqSetCollection getSeqSetCollection() {
		return query.getSeqSetCollection();
	}
	
	public Object clone() {
		// The copy shares the query and adds itself as a further listener on its collection; the
		// files are copied, the color map is copied shallowly so later key changes do not cross,
		// and the title and modified flag keep their initial values.
		OwzProject prj = new OwzProject(this.query);
		prj.annColFile = this.annColFile;
		prj.annFile = this.annFile;
		prj.annColMap = (HashMap) this.annColMap.clone();
		prj.owpFile = this.owpFile;
		return prj;
	}


	public String toString() {
		String s= "OwzProject:" +
		"\nTitle:       " + title +
		"\nOwpFile:     " + owpFile +
		"\nOwzFile:     " + getOwzFile() +
		"\nAnnFile:     " + annFile +
		"\nAnnColFile:  " + annColFile +
		"\nSeqSetCol size: " + query.getSeqSetCollection().size();
		return s;
	}
}
