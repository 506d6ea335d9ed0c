package torrolio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Extends MouseAdapter so only clicks are handled; other mouse events do nothing.
 */
class FrameSeqSetClosure16 extends MouseAdapter {
  private final FrameSeqSet frameSeqSet;

  FrameSeqSetClosure16(FrameSeqSet aFrame) {
    frameSeqSet = aFrame;
  }

  public void mouseClicked(MouseEvent e) {
    frameSeqSet.jtabQuery_mouseClicked(e);
  }
}
