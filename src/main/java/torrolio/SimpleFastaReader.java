package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * Simple blocking reader for fasta format that reads files line by line.
 * Blocks until a file is parsed.
 */
public class SimpleFastaReader implements Debug {

  /**
   * Returns a HashMap with all genes inside keyed on the hex CRC32 of their sequence.
   * Duplicate sequences only cause a warning; the last one read wins.
   */
  public static HashMap parseFastaFileToCRC32Map(File fastaFile) throws Exception {
  	ArrayList lst = parseFastaFile(fastaFile);
  	return parseFastaSeqsToCRC32Map(lst, fastaFile);
  }
  
  public static HashMap parseFastaSeqsToCRC32Map(ArrayList lst, File fastaFile) throws Exception{
  	HashMap result = new HashMap();	
  	Iterator it = lst.iterator();
  	while (it.hasNext()){
  		SimpleFastaSeq fs =(SimpleFastaSeq)it.next();
  		// Long.toHexString drops leading zeros, so the keys vary in length.
  		String s = Long.toHexString(ToolBox.crc32FromString(fs.getSeq()));
  		if (result.containsKey(s)){
  			System.err.println("WARNING: Duplicate gene: '"+fs.desc+"' CRC32:"+s+" in FASTA file: '"+fastaFile+"'");  			
  		}
  		// put replaces the earlier entry, so the last sequence with a given CRC32 wins.
  		result.put(s, fs);
  	}
  	return result;  	
  }

  /**
   * Main entry: returns a HashMap with all genes inside keyed on the description,
   * so that we can readily look up genes by name. Note that this *will* cause
   * Exceptions on duplicate gene names.
   */
  public static HashMap parseFastaFileToMap(File fastaFile) throws Exception {
  	ArrayList lst = parseFastaFile(fastaFile);
  	return parseFastaSeqsToMap(lst, fastaFile);
  }
  
  public static HashMap parseFastaSeqsToMap(ArrayList lst, File fastaFile) throws Exception{
  	HashMap result = new HashMap();	
  	Iterator it = lst.iterator();
  	while (it.hasNext()){
  		SimpleFastaSeq fs =(SimpleFastaSeq)it.next();
  		String s = fs.getDescription();
  		if (result.containsKey(s)){
  			// A repeated description, including an empty one, aborts the whole map.
  			throw new Exception("Duplicate gene name: '"+s+"' in FASTA file: '"+fastaFile+"'");
  		}
  		result.put(fs.getDescription(), fs);
  	}
  	return result;  	
  }
  
  /**
   * Main entry for parsing out data from a fasta file (with blocking reading of the file). 
   * Note that we have a 'simplified' approach to parsing in that we treat the header as 'description' (i.e.
   * a locus tag) followed by 'note' as additional data.
   * Note also that we don't need the empty line at the
   * end, missing it will not result in the last sequence to be lost.
   * @param fastaFile    File to be parsed
   * @return ArrayList of SimpleFastaSeq objects; on error, the sequences read so far (possibly an empty list).
   */
  public static ArrayList parseFastaFile(File fastaFile) {
  	ArrayList result = new ArrayList();
  	File f = fastaFile;
  	try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
	 	String line = null;
	 	String seq = "";
	 	String desc = "";
	 	String notes = "";
  		while((line = reader.readLine()) != null){
  			// Only a '>' in the first column starts a record. The previous record is saved only if
  			// its description is non-empty, so lines before the first header are dropped.
  			if (line.indexOf(">") == 0) {
  				// save
  				if (desc.length()>0) result.add(new SimpleFastaSeq(desc, seq, notes));
  				// reset
  				desc = line.substring(1); // remove ">"
  				// Example: ">gene7 kinase, partial" gives description "gene7" and notes "kinase,
  				// partial". Without a space the notes are empty.
  				if (line.indexOf(" ") != -1) {
  					// parse descript and notes
  					desc = desc.substring(0, desc.indexOf(" "));
  					notes = line.substring(line.indexOf(" ") + 1);
  				} else {
	  				notes = "";
  				}
  				seq = "";
  				continue;
  			}
  			// Lines are trimmed and joined, so line breaks and surrounding blanks vanish from the
  			// sequence.
  			seq += line.trim();
  		}
  		// The last record is kept only if it has sequence text, so a final header with no lines
  		// after it is dropped. A file with no header yields one record with an empty description.
  		if (seq.length() != 0)  result.add(new SimpleFastaSeq(desc, seq, notes));
  	} catch (Exception e){
  		// Errors are printed and the records parsed so far are returned. The reader is closed
  		// either way.
  		e.printStackTrace();  		
  	}
  	return result;
  }
}
