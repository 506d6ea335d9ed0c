package torrolio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simple event handling class lets you have listeners
 * notified whenever the state is changed (or faked to have changed). Note:
 * Doesn't keep track of object changes, but you can use this to mimic this behaviour
 */
public class SimpleEventHandler implements ChangeListener, Debug
{
    /**
     * List of listeners that have registered and should be notified of state changes 
     */
    protected ArrayList eventListeners;
    
    /**
     * Convenience instantiation for manually generated state changes
     */
    protected final ChangeEvent changeEvent;
    
    /**
     * Basic constructor
     */
    public SimpleEventHandler()
    {
    	eventListeners = new ArrayList();
    	// One event object, with this handler as source, is reused for every notification.
    	changeEvent = new ChangeEvent(this);
    }
    
    /**
     * Registering to be notified of state changes
     * @param cl An object instantiated from a class that implements ChangeListener
     */
    public void addChangeListener( ChangeListener cl)
    {
    	// Duplicates are not checked, so a listener added twice is notified twice.
    	eventListeners.add( cl);
    }
    
    /**
     * Allow interested objects to unregister and thus not be notified of state changes anymore
     * @param cl The very same object that was used in the 'addChangeListener' call earlier
     */
    public void removeChangeListener( ChangeListener cl)
    {
    	int i=eventListeners.indexOf(cl);
    	// Only one occurrence is removed.
    	if (i>-1) eventListeners.remove(i);
    }
    
    /**
     * Convenience function firing off stateChanged() with an already created event object
     */
    public void fireChangeEvent()
    {
    	stateChanged( changeEvent);
    }

    /** 
     * Notifies all listeners of state changes by calling their stateChanged method.
     * This even allows registration of other SimpleEventHandler objects
	 * @param e The ChangeEvent to pass on
     */

    public void stateChanged( ChangeEvent e)
    {
    	// A handler registered on another passes the same event on unchanged, so the source stays
    	// the object that first fired.
    	Iterator i = eventListeners.iterator();
    	while(i.hasNext()) {
    		ChangeListener cl = (ChangeListener)(i.next());
    		cl.stateChanged( e);
    	}
    }
    
    /**
     * Simple toString override to be used in debugging
     */
    public String toString()
    {
		// This uses the class's hashCode, so all instances of one class print the same number.
		String s = getClass().getName() + getClass().hashCode() + " #:" + eventListeners.size() ;
    	return s;
    }
}
