package torrolio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FrameSeqSetClosure9 implements ListSelectionListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure9(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  /**
   * Called for every selection event, including intermediate ones while the value is still
   * adjusting.
   */
  public void valueChanged(ListSelectionEvent e) {
    frameSeqSet.tabQuerySelectionChanged(e);
  }
}
