/*
 * Holds one FASTA record as description, notes and sequence, each starting empty. A null
 * description or notes becomes the empty string, while a null sequence leaves the stored one
 * unchanged.
 */
package torrolio;

public class SimpleFastaSeq implements Debug {
	protected String seq="";
	protected String desc="";
	protected String notes="";
	
	public SimpleFastaSeq(String description, String seq, String notes){
		setSeq(seq);
		setDescription(description);
		setNotes(notes);
	}
	
	// empty
	public SimpleFastaSeq(){
	}
	
	public void setSeq(String seq){
		if (seq != null) this.seq=seq;
	}
	
	public String getSeq(){
		return seq;
	}
	
	public void setDescription(String desc){
		if (desc != null) {
			this.desc=desc;
		} else {
			this.desc = "";
		}
	}
	
	public String getDescription(){
		return desc;
	}
	
	public void setNotes(String notes){
		if (notes != null) {
			this.notes=notes;
		} else {
			this.notes = "";
		}
	}
	
	public String getNotes(){
		return notes;
	}
	
	/**
	 * With empty notes the header keeps a trailing space.
	 */
	public String toString(){
		return ">"+desc+" "+notes+"\n"+seq;
	}
}
