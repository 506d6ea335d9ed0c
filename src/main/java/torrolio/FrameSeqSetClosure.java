package torrolio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards tab changes on the global pane to the owning frame; holds no state itself.
 */
class FrameSeqSetClosure implements ChangeListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void stateChanged(ChangeEvent e) {
    frameSeqSet.jtabGlobal_stateChanged(e);
  }
}
