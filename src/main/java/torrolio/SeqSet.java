package torrolio;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Encapsulates all data associated with a particular set of oligos for a particular
 * sequence. Supports recalculating the total weighted score whenever the weights
 * change; the whole table is recalculated rather than only the part that changed.
 * Also, note the 0-based vs. 1-based indexing: Since people (biologists) like to think
 * of the first position as #1, but arrays start counting at 0, we'll just make sure
 * that we take that detail into account...
 */
public class SeqSet extends SimpleEventHandler implements Debug {
	/** 
	 * Internal class which keeps a either a user selected position (a new oligo the user
	 * selected by position or sequence) or a flag indicating it should track the best
	 * predicted oligo for this SeqSet. 
	 * Required because we may have several oligos selected.
	 */
	protected class SelectedOligo {
		public int oligoPos = 0;			// (0-based here) keeps track of User selected oligo
		/**
		 * -1 means no custom position is stored yet. doGetSelectedOligo returns customOligo only
		 * when it is above -1 and usePredictedOligo is false.
		 */
		public int customOligo = -1;
		public boolean usePredictedOligo = true; // if false use customOligo otherwise use best predicted
	}
	
	/** Positions are 1-based, arrays are 0-based, so we need an offset */
    public static final int OFFSET = 1;
    
    /** List storing each SelectedOligo item found in this object */
    protected ArrayList selectedOligos;
    
    /** Indicator showing which of the SelectedOligo items the user was last interacting
     * with in the main UI */
    protected int curSelOligo = 0;
    
    // -------------------------- instance variables ------------------------
    
    String seqStr;
    String seqName;
    String seqNote;
    String[] scoreNames;
    int numScores;

    int numOligos;
    int[] oligoLenghts;
    double[] oligoTm;

    double[][] oScores;
    double[] twScores; // note t=Total
    double[] weights;
    double totWeight;
    
    // Annotation string, exactly as long as the actual sequence.
    // Default value is the empty string.
    private String annotation = "";
    
    private int bestoligo = 0; // default 0 if calcWScores2() not called
    
    public boolean includeInExport = true;
        
    /**
     * Constructor filling in the relevant data: a Seq object (which also supplies the score
     * names and the weights), a 2-dim score array scores[scoretype][position],
     * as well as the length of each oligo (they can vary), and the melting temperature data.
     */
    public SeqSet(SeqData seq,
                  double[][] oligoScores,
                  int[] oligoLength,
                  double[] oligoTm) {
        seqStr = seq.sequence;
        seqName = seq.seqname;
        seqNote = seq.notes;

        scoreNames = seq.scorenames;
        // This is the same array the SeqData holds, not a copy. It needs at least numScores
        // entries, because calcWScores2 indexes it by score.
        weights = seq.weights;

        numScores = oligoScores.length;
        // numScores comes from the score array and numOligos from the length array, so every
        // oligoScores[j] must have at least oligoLength.length entries.
        numOligos = oligoLength.length;

        // The array is stored by reference. Later changes to the caller's array show up in
        // getOligoScore, but the totals only follow after calcWScores2.
        oScores = oligoScores;  // score name ordered values [scoretype][position]
        twScores = new double[numOligos];
        oligoLenghts = oligoLength;
                
        selectedOligos = new ArrayList();
        // Every lookup through curSelOligo needs the list to hold at least one entry, and
        // removeSelectedOligo never removes the last one.
        selectedOligos.add(new SelectedOligo()); // force 1 SelectedOligo for beginning
        curSelOligo = 0;
        
        // must be here: this calculates total scores and best oligo
        calcWScores2();
    }
    
    /**
     * Precalculates the resulting weighted sums based on the current
     * state of the weights. Also stores the weight sum and sets/updates the internal 'bestoligo' pointer var.
     * @see findBestOligo()
     */
    public void calcWScores2() {
        int i,j;
        double accW=0.0;  // total accumulated Weight
        // sum of all weights
        for (j=0;j<numScores;j++) accW+=weights[j];
        // totWeight divides every total, so each total is a weighted average on the same scale as
        // a single score.
        totWeight=accW;        
        for (i=0;i<numOligos;i++) {
            accW=0.0;
            // weighted sum of all scores for this oligo
            for (j=0; j<numScores;j++) accW += oScores[j][i] * weights[j];
            // Example: weights 1 and 3 with scores 0.2 and 0.6 give (0.2*1 + 0.6*3) / 4 = 0.5.
            twScores[i] = (totWeight == 0) ? 0 : accW / totWeight;
        }
        // This is refreshed on every recalculation, so an entry that uses the predicted oligo may
        // point elsewhere after the weights change.
        bestoligo = findBestOligo();
    }
    
    // -------------------------- instance functions ------------------------
    
    /** Returns the annotation for this SeqSet, which is a string with the exact same
     * length as the getSeq() result (a blank string if there was no annotation data).
     * Semantics of the annotation string are user defined.
     * Use getSelectedOligoAnn() to get a view on the annotations for the selected oligo.
     */
    public String getAnnotation() {
    	return annotation;
    }
    
    /**
     * Sets the annotation string for this SeqSet. It must have exactly the same length as
     * the sequence stored in the SeqSet. 
     * If you pass a blank string ("") (not a null-string!), it will set the annotation
     * to the default blank value. If you pass a wrong-length string, the annotation
     * is left untouched.
     */
    public void setAnnotation(String annotation) {
    	if ("".equals(annotation)) { // not null...
    		this.annotation="";
    	} else { 
	    	// A string of any other length is ignored without notice, and the previous annotation
	    	// stays.
	    	if (annotation.length() == getSeq().length()) {
	    		this.annotation=annotation;
	    	}
    	}
    }
    
    public double getOligoScore(int pos, int score) {
        // The array is indexed [score][position], the reverse of the argument order. pos is
        // 0-based.
        return oScores[score][pos];
    }

    public double getOligoCombinedWScore(int pos) {
        // remember: pos is 0 based here! (but in the range after 0, numOligos-1)
        return twScores[pos];
    }
    
    public double getBestOligoCombinedWScore() {
        return getOligoCombinedWScore(getBestOligo());
    }
        
    public double getSelectedOligoCombinedWScore() {
        return getOligoCombinedWScore(getSelectedOligo());
    }

    /**
     * Returns the user visible range in 1-based numbering
     */
    public String getOligoRange(int pos) {
        // take into account: internal positions are 0-based, external pos. are 1-based
        return ""+ (pos + OFFSET) + "-" + (pos + getOligoLength(pos) - 1 + OFFSET);
    }

    /**
     * The end is pos + oligoLenghts[pos], exclusive. pos must be 0-based and below numOligos.
     */
    public String getOligoSeq(int pos) {
    	// remember: pos is 0 based here! (but in the range after 0, numOligos-1)
        return seqStr.substring(pos, pos+oligoLenghts[pos]);
    }
        
    public String getSeqName() {
        return seqName;
    }
    
    public void setSeqName(String s) {
        seqName = s;
    }
    
    public String getSeq() {
        return seqStr;
    }

    public void setSeq(String s) {
        seqStr = s;
    }
    
    public int numOligos() {
        return numOligos;
    }
    
    public int getOligoLength(int pos) {
    	// Out-of-range positions give 0 rather than throwing.
    	if (pos>-1 && pos<numOligos) {
    	   return oligoLenghts[pos];
    	} 
    	return 0;
    }
    
    public int numScores() {
        return numScores;
    }
    
    public String[] getScoreNames() {
        return scoreNames;
    }
    
    public void setScoreNames(String[] names) {
        scoreNames=names;
    }
    
    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] newWeights) {
        // Arrays.equals compares contents. An array from getWeights() changed in place and passed
        // back counts as no change, so nothing is recalculated and no event fires. Pass a new
        // array.
        if (!Arrays.equals(newWeights, weights)) {
            weights=newWeights;
            // Recalculate before firing, so listeners already see the new totals and best oligo.
            calcWScores2();
            fireChangeEvent();
        }
    }
    
    public String getNotes() {
        return seqNote;
    }

    public void setNotes(String s) {
        seqNote = s;
    }
    
    /**
     * Linear run through all oligo totals, returning the position of the one with the highest value
     */
    public int findBestOligo()  {
        // Starting at 0 means only positive totals can win. If no total is above 0, position 0 is
        // returned. On ties the first position stays.
        double bestval = 0;
        int bestpos = 0;
        for (int i=0;i<numOligos;i++) {
            if (twScores[i]>bestval) {
                bestval=twScores[i];
                bestpos=i;
            }
        } 
        return bestpos;
    }

    /**
     * The value is precalculated by calcWScores2()
     * (i.e. this function only returns a value.)
     */
    public int getBestOligo() {        
        return bestoligo;
    }
    
    public String getBestOligoSeq() {
        // remember: pos is 0 based here! (but in the range after 0, numOligos-1)
        return getOligoSeq(getBestOligo());
    }
    
    /** 
     * Returns the best oligo position if none was set by the user.
     * Else: returns the current oligopos (0-based here)
     * Default: returns best oligo (may change as the user changes the weights) 
     */
    public int getSelectedOligo() {
    	return doGetSelectedOligo(curSelOligo);
    }
    
    /**
     * For access to all SelectedOligo objects in this SeqSet.
     * Use getSelectedOligoListSize() to get the list size.
     */
    protected int doGetSelectedOligo(int posInSelList) {
    	SelectedOligo so = (SelectedOligo)(selectedOligos.get(posInSelList));
        // Both sides are evaluated. The custom position is used only when one is stored and the
        // predicted flag is off.
        if (so.customOligo >-1 & ! so.usePredictedOligo) {
        	return so.customOligo;
        }
    	return getBestOligo();
    }
  
    /**
     * Returns the current selected oligo sequence, which may be the best one, (the default)
     * or at the user's request, any other
     * @see getSelectedOligo
     */
    public String getSelectedOligoSeq() {
        return getOligoSeq(getSelectedOligo());
    }
    
    /**
     * Returns the currently selected oligo's annotated part (given an annotation
     * was set - otherwise, we just return "").
     */
    public String getSelectedOligoAnn() {
    	if ("".equals(annotation)) return "";
    	int bo = getSelectedOligo();
    	// The annotation has the sequence's length, so the oligo's 0-based bounds apply to it
    	// unchanged.
    	return annotation.substring(bo, bo + getOligoLength(bo));
    }
    
    /**
     * Use this to set a new selected oligo. (Or it will take the best predicted one by default.)
     * @param oligopos   oligo we want to set as the currently selected one (0-based here),
     *                   a negative value switches back to the best predicted oligo
     * Only fires an event when a valid position was set.
     */
    public void setSelectedOligo(int oligopos) {
    	SelectedOligo so = (SelectedOligo)(selectedOligos.get(curSelOligo));
        // A valid position stores a custom oligo and fires. A negative one reverts to the
        // predicted oligo without firing. Positions at or past numOligos change nothing.
        if (oligopos<numOligos() & oligopos>-1) {
            // set new
        	so.customOligo=oligopos;
        	so.usePredictedOligo=false;
            fireChangeEvent();
        } else if (oligopos<0) {
            // forced delete
        	so.usePredictedOligo=true;
            // don't change the curSelOligo!
        }
    }
    
    public boolean getUsePredictedOligoFromList(int posInSelList) {
        SelectedOligo so = (SelectedOligo)(selectedOligos.get(posInSelList));
        return so.usePredictedOligo;
    }

    public boolean getUsePredictedOligo() {
    	return getUsePredictedOligoFromList(curSelOligo);
    }

    public void setUsePredictedOligo(boolean b) {
    	SelectedOligo so = (SelectedOligo)(selectedOligos.get(curSelOligo));
    	if (so.usePredictedOligo != b) {
    		so.usePredictedOligo = b;
    		// automatically set custom oligo if none was set yet
    		if (!b & so.customOligo==-1) {
    			so.customOligo=getBestOligo(); // assign 1st known
    		}
    		fireChangeEvent();
    	}
    }
    
    /**
     * Changes the index of the current SelectedOligo.
     */
    public void setActiveSeletedOligo(int posInSelList) {
        // ArrayList.get throws IndexOutOfBoundsException for a bad index before curSelOligo is
        // touched.
        selectedOligos.get(posInSelList); // range check only
        if (curSelOligo!=posInSelList) {
        	curSelOligo=posInSelList;
        	fireChangeEvent(); // must be here, needed for the GUI to respond...
        }
    }
    
    /**
     * For access to all SelectedOligo objects in this SeqSet.
     */
    public int getActiveSelecedOligo() {
        return curSelOligo;
    }
    
    /**
     * For access to all SelectedOligo objects in this SeqSet.
     * Use this to get the list size.
     */
    public int getSelectedOligoListSize() {
        return selectedOligos.size();
    }

    /**
     * For access to all SelectedOligo objects in this SeqSet.
     * Use getSelectedOligoListSize() to get the list size.
     */
    public int getSelectedOligoFromList(int posInSelList) {
    	return doGetSelectedOligo(posInSelList);
    }
    
    /** 
     * Adds a new SelectedOligo object to the list. Only sets the curSelOligo
     * variable to the new oligo if giveFocus is true.
     * Fires a changeEvent.
     */
    public void addNewSelectedOligo(boolean giveFocus) {
        selectedOligos.add(new SelectedOligo());
        if (giveFocus) {
        	curSelOligo=selectedOligos.size()-1;
        }
        fireChangeEvent();
    }

    /** Adds a new SelectedOligo to the list. If the passed in oligoPos is negative,
     * it will create a new default object (predicted oligo), otherwise a proper new one will be added 
     * and usePredictedOligo will be set to false.
     * Only sets the curSelOligo variable to the new oligo if giveFocus is true.
     * Fires a changeEvent, but only when an actual oligo has been added
     */
    public void addNewSelectedOligo(boolean giveFocus, int oligoPos) {
    	// don't check for oligoPos<0 here
    	if (oligoPos>=numOligos()) return ; // make sure it's not too large
    	// A negative position adds an entry that tracks the predicted oligo. Positions at or past
    	// numOligos have already returned with no entry and no event.
    	SelectedOligo so = new SelectedOligo();
    	if (oligoPos<0) {
    	    so.usePredictedOligo=true; // note: oligoPos will be ignored
    	} else {
    		so.oligoPos=oligoPos;
    		so.usePredictedOligo=false;
			so.customOligo = oligoPos;
    	}
    	selectedOligos.add(so);
    	if (giveFocus) {
    	   curSelOligo=selectedOligos.size()-1;
    	}
    	fireChangeEvent();
    }
    
    /** Removes the SelectedOligo item at the given list position.
     * If it is the only one left, the SeqSet is excluded from export instead.
     * Fires a changeEvent.
     */
    public void removeSelectedOligo(int posInSelList) {
    	// The last entry is never removed, so curSelOligo always indexes a valid entry. Instead
    	// the whole set is left out of export.
    	if (selectedOligos.size()==1) {
    		includeInExport=false;
    		fireChangeEvent();
    	} else {
    		selectedOligos.remove(posInSelList);
    		// Focus stays on the same entry when an earlier one goes, and moves back one when the
    		// focused entry itself goes. Example: focus 2, remove 0, focus becomes 1, the same
    		// entry.
    		if (curSelOligo>=posInSelList) {
    			curSelOligo=Math.max(0, curSelOligo-1);
    		}
    		fireChangeEvent();
    	}
    }
    
    /**
     * Use getSeq, but could be useful for debugging
     */
    public String toString() {
        String result = "seq:"+seqStr+" #oligos:"+numOligos+" #scores:"+numScores;
        return result;
    }
}
