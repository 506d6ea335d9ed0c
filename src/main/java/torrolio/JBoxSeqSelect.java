/*
 * Draws a horizontal sequence bar with a red box marking the selected window, graphs above it,
 * stacked bars for each oligo in the SeqSet's list below it, and range and sequence text
 * underneath. Every paint recomputes the layout rectangles from the panel size and current range,
 * then renders into a reusable offscreen image before copying it to the screen. The window start
 * moves through the "<" and ">" buttons or by dragging the box, and setValue clamps it and pushes
 * it to the SeqSet. Change events from the SeqSet pull the selected oligo back into value, and
 * setSeqSet must be called for that listener link to exist.
 */
package torrolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JBoxSeqSelect extends JPanel implements ChangeListener, Debug {

    protected final int VMARGIN = 4; // vertical margin
    protected final int HMARGIN_LEFT = 25; // horizontal margin
    protected final int HMARGIN_RIGHT = 25; // horizontal margin
    /**
     * Leaves room under the bar for the tick labels, the range line and the two oligo text lines.
     */
    protected final int FOOTMARGIN = 60; // bottom margin

    protected final int BARHEIGHT = 10;
    /**
     * The box is 18 px tall, so it overhangs the 10 px bar by 4 px above and below.
     */
    protected final int BOXHEIGHT = BARHEIGHT + VMARGIN * 2;
    protected final int BOXLINESIZE = 2;
    protected final int BOXLINESPACE = 2;
    protected final int BUTTONWIDTH = 20;
    protected final int BUTTONHEIGHT = 15;
    protected final int BUTTONSPACE = 3;
    protected final int OLIGOBARHEIGHT = 3;
    protected final int OLIGOBARSPACE = 2;
    protected final int MAXOLIGOBARSPACE = 40;
    
    /**
     * Kept between paints so the graph area can be left untouched when only the lower part is
     * redrawn; it is dropped when the panel size changes.
     */
    protected Image lastGoodImage = null;
    protected Image oligoBarImage = null;
    /**
     * Parallel arrays indexed by sorted position: start positions ascending, their lengths, their
     * display row, and the screen rectangles last painted, which mousePressed hit-tests.
     */
    protected int[] sortedOligos = new int[0];
    protected int[] sortedOLens = new int[0];
    protected int[] displayLevel = new int[0];
    protected Rectangle[] oligoRects = new Rectangle[0];
    protected int oligoLevelsUsed = 0;
    protected int oligoxwidth = 0;
    
    protected Color background = Color.white;
    protected Color barcolor = Color.orange;
    protected Color barborder = Color.black;
    protected Color border = Color.black;
    protected Color boxcol = Color.red;

    protected JButton jbMinus = new JButton("<");
    protected JButton jbPlus = new JButton(">");

    protected int offset = 0; // for display purposes
    /**
     * Positions run from minval to maxval; value is the first position of the selected window.
     */
    protected int minval = 1;
    protected int maxval = 100;
    protected int value = 40;
    protected int _selspan = 20;  // selection span

    protected Rectangle boxrect = new Rectangle();
    protected Rectangle barrect = new Rectangle();
    protected Rectangle graphRect = new Rectangle();
    protected Rectangle butMinRect = new Rectangle();
    protected Rectangle butPlusRect = new Rectangle();

    protected int seqlen = 0;
    protected int boxlen = 0;
    protected int selpos = 0;

    protected boolean isDraging = false;
    protected int valueOld = 0;
    /**
     * Drag start state, captured on the first drag event inside the box so later moves are
     * measured from it rather than step by step.
     */
    protected int dragBeginX = 0;

    /**
     * Maps one-character annotation strings to colours; characters without an entry fall back to
     * barcolor.
     */
    protected HashMap annColMap = new HashMap();

    protected SeqSet seqset = null;
    
    public DrawGraphs dg = new DrawGraphs();

    /**
     * Input events are forwarded to the this_* handlers; any exception while registering them is
     * only printed.
     */
    public JBoxSeqSelect() {
        super();
        setupButtons();
        try {
            addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    this_keyTyped(e);
                }
            });
            addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    this_mousePressed(e);
                }
                public void mouseReleased(MouseEvent e) {
                    this_mouseReleased(e);
                }
            });
            addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    this_mouseMoved(e);
                }
                public void mouseDragged(MouseEvent e) {
                    this_mouseDragged(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every paint because the bar moves with the panel size; with the 25 px left margin
     * the minus button lands at x = 25 - 20 - 3 = 2.
     */
    protected void positionButtons() {
        butMinRect.y = barrect.y - 2;
        butMinRect.x = barrect.x - BUTTONWIDTH - BUTTONSPACE;
        butMinRect.width = BUTTONWIDTH;
        butMinRect.height = BUTTONHEIGHT;

        butPlusRect.y = butMinRect.y;
        butPlusRect.x = barrect.x + barrect.width + BUTTONSPACE;
        butPlusRect.width = BUTTONWIDTH;
        butPlusRect.height = BUTTONHEIGHT;

        jbMinus.setBounds(butMinRect);
        jbPlus.setBounds(butPlusRect);
    }

    protected void setupButtons() {
        Insets in = new Insets(0, 0, 0, 0);
        // Zero margins let the single-character labels fit inside the 20 x 15 px buttons.
        jbMinus.setMargin(in);
        jbPlus.setMargin(in);
        add(jbMinus);
        add(jbPlus);

        jbMinus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                minusPressed();
            }
        });

        jbPlus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plusPressed();
            }
        });
    }

    void minusPressed() {
        setValue(value-1);
    }
    void plusPressed() {
        setValue(value+1);
    }

    /**
     * The upper clamp keeps the whole window inside the range: with maxval 99 and span 20 the
     * largest start is 80, covering 80 to 99. The lower clamp is applied last, so minval wins when
     * the span exceeds the range. The SeqSet is told and a repaint requested only when the value
     * actually changes.
     */
    void setValue(int newval) {
        newval = Math.min(maxval-(getSelSpan()-1), newval);
        newval = Math.max(minval, newval);
        if (value != newval) {
            value = newval;
            
            if (seqset != null) {
                seqset.setSelectedOligo(value);
            }
            
            repaint();
        }
    }

    public SeqSet getSeqSet() {
        return seqset;
    }

    public void setSeqSet(SeqSet ss) {
        // Returning early for the same instance avoids registering this listener twice.
        if (ss == seqset) return;
        if (seqset != null) {
            seqset.removeChangeListener(this);
        }

        seqset = ss;

        if (seqset != null) {
            seqset.addChangeListener(this);
            
            
            // The range becomes 0-based over the sequence; if ss is null the previous range and
            // value stay as they were.
            maxval = seqset.getSeq().length()-1;
            minval = 0;
            value = seqset.getSelectedOligo();
            
            _selspan = seqset.getOligoLength(value);
            offset = 1;
        }

        repaint();
    }

    int getSelSpan() {
        // The span is read from the SeqSet on each call, so it follows whichever oligo is
        // currently selected.
        if (seqset == null) return 20;
        return seqset.getOligoLength(seqset.getSelectedOligo());
    }

    void calcBarRect() {
        barrect.x = HMARGIN_LEFT;
        barrect.width = getWidth()-(HMARGIN_LEFT+HMARGIN_RIGHT);

        // For a panel 500 x 200 the bar is x 25, width 450, y 200 - 60 - 4 - 10 = 126.
        barrect.y = (getHeight() - FOOTMARGIN) - VMARGIN - BARHEIGHT;
        barrect.height = BARHEIGHT;
    }

    void calcBoxRect() {
        // Maps value linearly onto the bar and shifts left by the line spacing so the outline
        // encloses the span; this needs maxval > minval because the range is a divisor. With width
        // 450, range 0 to 99 and value 33: 450 * 33 / 99 = 150, so x = 173; a span of 20 gives 90
        // - 1 = 89 px inside a 93 px box.
        boxrect.x = barrect.width * (value - minval) / (maxval - minval) + HMARGIN_LEFT - BOXLINESPACE;
        
        oligoxwidth = barrect.width * getSelSpan() / (maxval - minval);
        oligoxwidth = Math.max(1, oligoxwidth-1);
        boxrect.width = oligoxwidth + BOXLINESPACE * 2;

        boxrect.y = barrect.y - BOXLINESPACE - BOXLINESIZE;
        boxrect.height = BOXHEIGHT;
    }
    
    void calcGraphRect() {
        // The width covers only the positions where a window can start, and the height equals
        // boxrect.y, so the graph fills from the top edge down to the box; calcBoxRect must run
        // first.
        graphRect.width = barrect.width * (maxval - getSelSpan()) / (maxval - minval);
        graphRect.y = 0;
        graphRect.x = barrect.x;
        
        int h = getHeight();
        
        graphRect.height = h - (h - boxrect.y);
    }
    
    /**
     * Assigns each oligo the lowest row where it does not collide with the nearest earlier oligo
     * on that row. An oligo is blocked when the other's start plus length reaches its start, so
     * (10,5) blocks a start of 15 but not 16. Example: (10,5), (12,5), (20,5) get rows 0, 1, 0 and
     * two rows are used. With an empty list the result is still one row.
     */
    void calcOligoBars() {
        if (seqset == null) {
            sortedOligos = new int[0];
            displayLevel = new int[0];
            oligoLevelsUsed = 0;
            return;
        }
        int n = seqset.getSelectedOligoListSize();
        
        // Arrays and rectangles are reallocated only when the count changes; otherwise they are
        // reused and overwritten.
        if (sortedOligos.length != n) {
            sortedOligos = new int[n];
            displayLevel = new int[n];
            oligoRects = new Rectangle[n];
            for (int i = 0; i < oligoRects.length; i++)
                oligoRects[i] = new Rectangle();
        }
        
        // determine oligo sorted levels
        int maxlevel = 0;
        for (int i = 0; i < n; i++)
            sortedOligos[i] = seqset.getSelectedOligoFromList(i);
        Arrays.sort(sortedOligos);
        
        Arrays.fill(displayLevel, 0);
        sortedOLens = new int[n];
        for (int i = 0; i < n; i++)
            sortedOLens[i] = seqset.getOligoLength(sortedOligos[i]);
        
        for (int i = 1; i < n; i++) {
            int level = 0;
            
            levelfind:
            while (true) {
                boolean blocking = false;
                // since the list is sorted, only the last oligo on this level needs checking
                for (int j = i-1; j > -1; j--) {
                    if (displayLevel[j] == level) {
                        blocking = (sortedOligos[j] + sortedOLens[j]) >= sortedOligos[i];
                        break;
                    }
                }
                
                
                if (!blocking) {
                    displayLevel[i] = level;
                    maxlevel = Math.max(maxlevel, level);
                    
                    break levelfind;
                } else {
                    level++;
                }
            }
        }
        oligoLevelsUsed = maxlevel + 1;
    }

    public void doDrawString(Graphics g,String s, int x, int y) {
        // Centres the text on x and puts its baseline one line height minus descent below y, so
        // the text hangs under y.
        g.drawString(s, x - (g.getFontMetrics().stringWidth(s) / 2),
                     y + (g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent()));
    }


    private Color getAnnCol(String key) {
        if (annColMap.containsKey(key)) return (Color)annColMap.get(key);
        return barcolor;
    }

    void drawRect(Graphics g, int x1, int y1, int x2, int y2) {
        // Corner-based helpers: both take two opposite corners instead of a size.
        g.drawRect(x1, y1, x2-x1, y2-y1);
    }

    void fillRect(Graphics g, int x1, int y1, int x2, int y2) {
        g.fillRect(x1, y1, x2-x1, y2-y1);
    }
    
    public void paint(Graphics g) {
        // A full paint always asks for the graph; doPaint still skips it during a drag.
        doPaint(g, true);
    }
    public void doPaint(Graphics origGraphics, boolean drawGraph) {
        Rectangle r;
        
        // The graph is suppressed while dragging but forced when the buffer is new, since a fresh
        // buffer has no old graph to keep.
        drawGraph &= !isDraging;
        if ((lastGoodImage != null) &&
               ((lastGoodImage.getWidth(null) != getWidth()) |
                (lastGoodImage.getHeight(null) != getHeight()))) {
            lastGoodImage = null;
        }
        
        drawGraph |= lastGoodImage == null;
        if (lastGoodImage == null) {
            lastGoodImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            lastGoodImage.getGraphics().setFont(ToolBox.globalFont);
        }
        Graphics g = lastGoodImage.getGraphics();
        g.setFont(ToolBox.globalFont);

        calcBarRect();
        calcBoxRect();
        calcGraphRect();
        calcOligoBars();

        positionButtons();

        // Without a graph redraw only the region from the box top down is cleared, inside the 1 px
        // border, so the graph above stays from the previous paint.
        if (!drawGraph) {
            g.setColor(background);
            g.fillRect(1, boxrect.y, getWidth()-2, getHeight()-boxrect.y-1);
        } else {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(border);
            g.drawRect(0, 0, getWidth()-1, getHeight()-1);
        }
        
        // draw graph
        // hack, make matching columns in graph and bar below
        Rectangle r1 = new Rectangle(graphRect.x - HMARGIN_LEFT, graphRect.y, graphRect.width + HMARGIN_LEFT, graphRect.height);
        // The graph painter is given the drawGraph flag so it too can skip redrawing.
        dg.drawGraphs(seqset, g, r1 ,HMARGIN_LEFT, BARHEIGHT, false, drawGraph);

        // draw bar
        if ((seqset != null) && (seqset.getAnnotation().length() != 0)) {
            String ann = seqset.getAnnotation();
            // Each annotation character gets an equal slice, and flooring the cumulative edges
            // makes slices tile without gaps: width 450 with 7 characters gives 0 to 64, 64 to 128
            // and so on.
            double xd = (double)barrect.width / ann.length();
            int ox = 0;
            int nx = 0;
            for (int i = 0; i < ann.length(); i++) {
                ox = (int)(xd * i);
                nx = (int)(xd * (i+1));

                g.setColor(getAnnCol(ann.substring(i, i+1)));
                g.fillRect(barrect.x+ox, barrect.y, nx-ox, barrect.height-1);

            }
        } else {
            g.setColor(barcolor);
            g.fillRect(barrect.x, barrect.y, barrect.width-1, barrect.height-1);
        }
        g.setColor(barborder);
        g.drawRect(barrect.x, barrect.y, barrect.width-1, barrect.height-1);

        // draw box
        g.setColor(boxcol);
        // Two nested outlines give the box its 2 px line.
        g.drawRect(boxrect.x, boxrect.y, boxrect.width-1, boxrect.height-1);
        g.drawRect(boxrect.x+1, boxrect.y+1, boxrect.width-3, boxrect.height-3);
    
        // draw oligo bars
        for (int i = 0; i < sortedOligos.length; i++) {
            r = oligoRects[i];
            r.x = barrect.x + barrect.width * (sortedOligos[i] - minval) / (maxval - minval);
            r.y = boxrect.y + boxrect.height + 1;

            // Each display level moves down by one bar and its space.
            r.y = r.y + OLIGOBARSPACE + displayLevel[i] * (OLIGOBARHEIGHT + OLIGOBARSPACE);
            r.width = barrect.width * sortedOLens[i] / (maxval - minval);
            r.width = Math.max(1, r.width-1);
            r.height = OLIGOBARHEIGHT;
            
            // The selected oligo is red, all others dark grey.
            if (sortedOligos[i] != seqset.getSelectedOligo()) {
                g.setColor(Color.darkGray);
            } else {
                g.setColor(Color.red);
            }
            g.fillRect(r.x, r.y, r.width, r.height);
        }

        // draw text
        int offset = 0; // for display purposes
        final int bigline = 5;
        final int smallline = 3;

        if (seqset != null) {
            offset = 1;
        }
        
        int ly = barrect.y + barrect.height + 1;
        int lx = barrect.x + barrect.width - 1;

        g.setColor(Color.black);
        g.drawLine(barrect.x, ly, barrect.x, ly + bigline);
        String s = "" + (minval + offset);
        doDrawString(g, s, barrect.x, ly + bigline);

        g.drawLine(lx, ly, lx, ly + bigline);
        s = "" + (maxval + offset);
        doDrawString(g, s, lx, ly + bigline);

        s = (value + offset) + " - " + (value + offset + (getSelSpan()-1));
        // Places the range text on the line below the tick labels.
        int ty = g.getFontMetrics().getHeight()*2 - g.getFontMetrics().getDescent();
        g.drawString(s, barrect.x, ly + ty);

        if (seqset != null) {
            // The selected oligo's sequence and annotation follow, one line each, in a 10-point
            // monospaced font.
            g.setFont(new Font("Monospaced", Font.PLAIN, 10));
            int ch = g.getFontMetrics().getHeight();
            s = seqset.getSelectedOligoSeq();
            g.drawString(s, barrect.x, ly + ty + ch);
            s = seqset.getSelectedOligoAnn();
            g.drawString(s, barrect.x, ly + ty + ch*2);
        }
        
        // draw image onto the supplied graphics object
        g.dispose();
        origGraphics.drawImage(lastGoodImage, 0, 0, null);
        // Because paint is overridden, the buttons are painted explicitly over the copied image.
        paintChildren(origGraphics);
    }
    
    /**
     * Only value is refreshed; the span is looked up again through getSelSpan when needed.
     */
    public void stateChanged(ChangeEvent e) {
        if (seqset != null) {
            value = seqset.getSelectedOligo();
        }
        repaint();
    }

    public void this_keyTyped(KeyEvent e) {
    }

    /**
     * Finds the clicked bar from the rectangles of the last paint, then maps its sorted index back
     * to list index j by comparing positions; if two list entries share a position, each is
     * activated in turn and the last one remains.
     */
    public void this_mousePressed(MouseEvent e) {
        if (seqset == null) return;
 
        for (int i = 0; i < oligoRects.length; i++) {
            if (oligoRects[i].contains(e.getX(), e.getY())) {
                for (int j = 0; j < seqset.getSelectedOligoListSize(); j++) {
                    if (seqset.getSelectedOligoFromList(j) == sortedOligos[i]) {
                        seqset.setActiveSeletedOligo(j);    
                    }
                }
            }
        }
    }
    
    public void this_mouseReleased(MouseEvent e) {
        // No repaint is requested, so the graph returns at the next paint from any source.
        if (isDraging) {
            isDraging = false;
        }
    }

    public void this_mouseMoved(MouseEvent e) {
    }
    
    public void this_mouseDragged(MouseEvent e) {
        // The offset is measured from the drag start, so truncation does not accumulate. With
        // maxval 99 and width 450 each pixel is 0.22 positions; dragging 45 px right gives
        // (int)(-9.9) = -9, so value becomes the old value plus 9.
        if (isDraging) {
            // adjust position
            int deltax = dragBeginX - e.getX();
            double valPerX = (maxval + 0.0) / barrect.width;
            int valDiff = (int)(deltax * valPerX);
            setValue(valueOld - valDiff);
        } else if (boxrect.contains(e.getX(), e.getY())) {
            // initiate drag
            isDraging = true;
            valueOld = value;
            dragBeginX = e.getX();
        }
    }

    /** Get the value at the given x position
    *
    */
    public int xposToVal(int x) {
        // Clamps x to the bar and maps it linearly: 225 px into a 450 px bar over 0 to 99 gives
        // 225 * 99 / 450 = 49. The result is then capped at the last oligo index with a SeqSet, or
        // at maxval minus the span without one.
        int xi = Math.max(x, barrect.x);
        xi = Math.min(xi, barrect.x + barrect.width);
        
        int v = (xi - barrect.x) * (maxval - minval) / barrect.width + minval;
        if (seqset != null)
            return Math.min(v, seqset.numOligos() - 1);
        else
            return Math.min(v, maxval - getSelSpan());
    }
    
}
