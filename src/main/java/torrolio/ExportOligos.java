/*
 * Writes the selected oligos of every sequence set marked for export to a text file as FASTA-style
 * records. It returns how many were written, or -1 when the file exists and overwriting is off, or
 * on any exception.
 */
package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

public class ExportOligos implements Debug{

	//Export the selected oligos of all included sequences to file
	public static int export(SeqSetCollection sscol, String filename, boolean overwrite){
		int result=0;
		FileWriter fw=null;
		try{
			File f=new File(filename);
			if (f.exists()&!overwrite)return -1;
			fw=new FileWriter(f);
	  	BufferedWriter bw = new BufferedWriter (fw); //Create Buffered writer
			for (Iterator i=sscol.iterator(); i.hasNext();){
				SeqSet ss=(SeqSet)i.next();
				if(!ss.includeInExport)continue;
				for (int j=0;j<ss.getSelectedOligoListSize();j++){
					String s=ss.getOligoSeq(ss.getSelectedOligoFromList(j));
					// Each header joins the set's name and the oligo's range with an underscore,
					// and the oligo sequence follows on its own line.
					fw.write(">"+ss.getSeqName()+"_"+ss.getOligoRange(ss.getSelectedOligoFromList(j))+'\n');
					fw.write(s+'\n');
					result++;
				}
			}
			bw.flush();
			fw.close();
			return result;
		}
		catch (Exception e){System.out.println("Exception in ExportOligos.export():"); e.printStackTrace();
			// Closing here releases the file after a failure; a close error is ignored so -1 is
			// still returned.
			try{ if(fw!=null) fw.close(); }catch(Exception x){}
			return -1;}
	}

}
