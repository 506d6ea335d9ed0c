package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Encapsulates a set of SeqSet objects, with event handling. We implement
 * the List interface to make it transparent for other objects to use the collection.
 */
public class SeqSetCollection extends SimpleEventHandler implements List, Debug {
	/** 
	 * Stores objects as they are inserted into the collection, in the correct order
	 */
	private ArrayList seqlist = new ArrayList();
	
	/** Stores current selected seqset */
	private SeqSet selected = null;
	
	/** 
	 * Stores fasta sequences, if they were read from a file, or null.
	 */
	private HashMap fastaMap = null;
	
	/** 
	 * Stores annotation sequences, if they were read from a file, or null.
	 */
	private HashMap annMap = null;
	
	/**
	 * For direct access to seqsets by name
	 */
	private HashMap seqSetMap = new HashMap();
	
	/** 
	 * If we're adding the very first SeqSet and we don't have anything
	 * selected yet, it can be nice to just select the newly added one.
	 * So - by default  we do this, but it can be switched off
	 */
	private boolean autoSelectFirst = true;
    
	/**
	 * For display purposes we have a couple of colors,
	 * one for each possible score. 
	 * We try to keep it so that '0' = blue always as long as possible...
	 */
	private Color stdCols[] = {Color.blue, ToolBox.darkGreen, Color.orange, Color.magenta, ToolBox.darkBlue, Color.darkGray, Color.pink, Color.yellow };
	private ArrayList colList = new ArrayList();
	
    //  ------------------- standard non-list methods
    
	/**
	 * Returns the current selected SeqSet.
	 * Note that 'null' is allowed.
	 */
	public SeqSet getSelected() {
		return selected;
	}
	
	/**
	 * Sets a new selected SeqSet. Nothing happens in the following cases:
	 * 1) seqset is not contained in the collection and not null 
	 * 2) the seqset is equal to the currently selected one.
	 */
	public void setSelected(SeqSet seqset) {
		// note: '&' means: 'logical AND *NON* strict' in Java
		if (
				seqset != selected
				& (indexOf(seqset)>-1 | seqset==null)
		   ) {
			// Reached only for a new value that is null or already in the list. Null clears the
			// selection.
			selected = seqset;
			fireChangeEvent();
		}
	}
	
  	public SeqSet getSeqSetByName(String seqName) {
  		// This returns the set added last under that name. Earlier sets with the same name stay in
  		// the list but are no longer reachable here.
  		return (SeqSet)(seqSetMap.get(seqName));
  	}
  	
  	/**
  	 * Fills the color list with one color per score of the first seqset,
  	 * all future calls will length check the colList.size() value and if
  	 * empty get auto refreshed if there is anything loaded...
  	 */
  	private void setUpColors() {
  		colList.clear();
  		if (size()==0) return;
  		// Only the first set's score count is used.
  		SeqSet ss = (SeqSet)get(0);
  		for (int i=0;i<ss.numScores();i++) {
  			// Colours cycle after eight scores, so score 8 gets blue again like score 0.
  			Color col = stdCols[i%stdCols.length];
  			colList.add(col);
  		}
  	}
  	
  	public Color getColor(int scoreNum) {
  		// The list is filled only while empty. Colours and count chosen at that point stay after
  		// sets are added or replaced; clear empties it.
  		if (colList.size() == 0) setUpColors();
  		return (Color)(colList.get(scoreNum));
  	}
  	
  	public void setColor(int scoreNum, Color col) {
  		if (colList.size() == 0) setUpColors();
  		colList.set(scoreNum, col);
  	}
  	
  	public int getColorCount() {
  		if (colList.size() == 0) setUpColors();
  		return colList.size();
  	}
	
    //  ------------------- collection methods

	/**
	 * Standard Java List accessor function
	 * @return   number of elements contained in the collection
	 */
	public int size() {
		return seqlist.size();
	}
	
	/** Standard Java List accessor */
	public boolean isEmpty() {
		return seqlist.isEmpty();
	}
	
	/** Standard Java List accessor */
	public boolean contains(Object o) {
		return seqlist.contains(o);
	}
	
	/** Standard Java List accessor */
	public Iterator iterator() {
		return seqlist.iterator();
	}
		
	/** Standard Java List accessor */
	public Object[] toArray() {
		return seqlist.toArray();
	}
		
	/** Standard Java List accessor */
	public Object[] toArray(Object[] a) {
		return seqlist.toArray(a);
	}
		
	/** We need to add ourselves to each added SimpleEventHandler class to pick up on events ourselves... */
	public boolean add(Object element) {
		if (element instanceof SimpleEventHandler) {
			((SimpleEventHandler)(element)).addChangeListener(this);
		}
		boolean b = false;
		if (element instanceof SeqSet) {
			SeqSet ss = (SeqSet)element;
			b = seqlist.add(element);
			// duplicates are allowed, but they should always point to the same object, so we don't care
			// they'll also occur in the seqlist - which is the 'value' behind the stored objects...
			seqSetMap.put(ss.getSeqName(), ss);
			// This fires only while the name map holds one name, i.e. for the first set added
			// here. The indexed add selects every set it adds.
			if (autoSelectFirst && seqSetMap.size()==1) {
				setSelected((SeqSet)element);
			}
			fireChangeEvent();
		}
		return b;
	}
		
	/** Override supported */
	public boolean remove(Object o) {
		int i = indexOf(o);
		if (i < 0) return false;
		// Going through remove(int) also drops the listener and the name entry.
		return remove(i) != null;
	}
	
	/** Standard Java List accessor */
	public boolean containsAll(Collection c) {
		return seqlist.containsAll(c);
	}
	
	/** Standard Java List accessor */
	public boolean addAll(Collection c) {
		return addAll(size(), c);
	}
	
	/** Override supported */
	public synchronized boolean addAll(int index, Collection c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            // Each element passes through the indexed add, so with autoSelectFirst the last one
            // added ends up selected.
            add(index, i.next());
            index++;
        }
		// This always reports true, even for an empty collection.
		return true;
	}
	
	/** Not supported */
	public boolean removeAll(Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}
		
	/** Not supported */
	public boolean retainAll(Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();		
	}
	
	/** Override supported */
	public synchronized void clear() {
		for (Iterator i = seqlist.iterator(); i.hasNext();) ((SeqSet)(i.next())).removeChangeListener(this);
		seqlist.clear();
		seqSetMap.clear();
		colList.clear();
		selected = null;
		fireChangeEvent();
	}
	
	/** Standard Java List accessor */
	public boolean equals(Object o) {
		return seqlist.equals(o);
	}
	
	/** Standard Java List accessor */
	public int hashCode() {
		return seqlist.hashCode();
	}
	
	public Object get(int index) {
		// Out-of-range indexes give null rather than throwing, unlike List.get.
		if (index>-1 & index<size()) {
			return seqlist.get(index);
		} else {
			return null;
		}
	}
		
	/** Override supported */
	public synchronized Object set(int index, Object element) {
		if (element instanceof SimpleEventHandler) {
			((SimpleEventHandler)(element)).addChangeListener(this);
		}
		Object o=null;
		if (element instanceof SeqSet) {
			o = seqlist.set(index, element);
			// The old set's name is removed only when a different object replaces it.
			if (o!=element) { ((SeqSet)(o)).removeChangeListener(this); seqSetMap.remove(((SeqSet)(o)).getSeqName()); }
			seqSetMap.put(((SeqSet)element).getSeqName(), element);
			fireChangeEvent();
		}
		return o;
	}	
	
	/** Standard Java List accessor */
	public void add(int index, Object element) {
		if (element instanceof SimpleEventHandler) {
			((SimpleEventHandler)(element)).addChangeListener(this);
		}
		if (element instanceof SeqSet) {
			seqlist.add(index, element);
			seqSetMap.put(((SeqSet)element).getSeqName(), element);
			if (autoSelectFirst) {
				setSelected((SeqSet)element);
			}
			fireChangeEvent();
		}
	}
	
	/** Override supported */
	public synchronized Object remove(int index) {
		// Only SeqSets are ever stored, which this cast relies on.
		SeqSet ss = (SeqSet)(seqlist.remove(index));
		ss.removeChangeListener(this);
		seqSetMap.remove(ss.getSeqName());
		if (ss == selected) selected = null;
		fireChangeEvent();
		return ss;
	}
		
	/** Standard Java List accessor */
	public int indexOf(Object o) {
		return seqlist.indexOf(o);
	}
		
	/** Standard Java List accessor */
	public int lastIndexOf(Object o) {
		return seqlist.lastIndexOf(o);
	}

	/** Standard Java List accessor */
	public ListIterator listIterator() {
		// Changes made through this iterator or the views below go straight to seqlist. There is
		// no listener registration, name-map update or event.
		return seqlist.listIterator();
	}
	
	/** Standard Java List accessor */
	public ListIterator listIterator(int index) {
		return seqlist.listIterator(index);
	}
		
	/** Standard Java List accessor */
	public List subList(int fromIndex, int toIndex) {
		return seqlist.subList(fromIndex, toIndex);
	}
	
		// ------------------- other methods

	/**
	 * Set the total number of items stored in this set, so we can calc the how far this collection is from completion readily
	 * (note: the internally known real number is always available from the 'size' method provided by the standard
	 * List interface implemented here).
	 * @param num	total number of items that will be read into the collection
	 */
	private int totalNumber = 0;
	public void setTotalNumber(int num) {
		// An event fires only when the value changes.
		if (num != totalNumber) {
			totalNumber = num;
			fireChangeEvent();
		}
	}
	public int getTotalNumber() {
		return totalNumber;
	}
}
