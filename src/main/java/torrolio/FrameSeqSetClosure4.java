package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes this action event to the owning frame's handler; no logic of its own.
 */
class FrameSeqSetClosure4 implements ActionListener {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure4(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void actionPerformed(ActionEvent e) {
    frameSeqSet.miExportOligos_actionPerformed(e);
  }
}
