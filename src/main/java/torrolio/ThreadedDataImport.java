/*
 * Reads a project or data file off the calling thread; run puts the reader's result in project and
 * any thrown exception in exception, which is reset at each start.
 */
package torrolio;

import java.io.File;

public class ThreadedDataImport extends Thread implements Debug {

	protected JSeqEdit owner;
	protected OwzProject project;
	protected DataImportFile di;
	protected File inputFile;

	public String errors = "";
	public Exception exception = null;

	public ThreadedDataImport(JSeqEdit owner,DataImportFile di, File inputFile,OwzProject project) {
		this.owner = owner;
		this.di = di;
		this.project = project;
		this.inputFile = inputFile;
	}

	public void run(){
		exception = null;
		try{
			String ext = ToolBox.getExtension(inputFile);
			// getExtension lower-cases, so "x.OWP" reads as a project, while "x.owz.gz" yields
			// "gz" and goes to readOwzFile.
			if(ext.equals("owp")) project = di.readProject(inputFile,project);
			else project = di.readOwzFile(inputFile,project,null);
		}catch(Exception e){
			exception = e;
		}
	}

}
