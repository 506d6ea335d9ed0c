package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes this action event to the owning frame's handler; no logic of its own.
 */
class FrameSeqSetClosure13 implements ActionListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure13(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void actionPerformed(ActionEvent e) {
    frameSeqSet.jcmdSubmit_actionPerformed(e);
  }
}
