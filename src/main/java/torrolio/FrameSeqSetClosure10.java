package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes this action event to the owning frame's handler; no logic of its own.
 */
class FrameSeqSetClosure10 implements ActionListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure10(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void actionPerformed(ActionEvent e) {
    frameSeqSet.miProjectProp_actionPerformed(e);
  }
}
