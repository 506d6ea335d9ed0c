package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes this action event to the owning frame's handler; no logic of its own.
 */
class FrameSeqSetClosure8 implements ActionListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure8(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void actionPerformed(ActionEvent e) {
    frameSeqSet.miClose_actionPerformed(e);
  }
}
