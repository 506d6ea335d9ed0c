package torrolio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class DrawGraphs implements Debug{

	public Color totcol=Color.red;
	public Color stddivcol=Color.cyan;
	public Color cols[]={Color.orange,Color.green,Color.blue,
						Color.magenta,Color.pink};
	public boolean drawscore[]={true,true,true,true,true};
	public boolean drawtotal=true;

	/**
	 * The first argument is passed as the image width and the second as its height.
	 */
	public Image newImage(int height, int width){
		return new BufferedImage(height,width,BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * Clamps the score to 0..1 and maps it to a grey level, switching to pure red above 0.8. For
	 * example, 0.5 gives (127,127,127) and 0.9 gives (229,0,0).
	 */
	protected Color scoreToCol(double score){
		if(score<0)score=0;
		if(score>1)score=1;
		int r=255, g=255,b=255;
		if(score>0.8){g=0; b=0;}
		return new Color((int)(score*r),(int)(score*g),(int)(score*b));
	}

	//Draw a colored bar of the combined oligo scores
	public void drawBar(Graphics g, SeqSet seqset, int width, int height){
		if (seqset==null){
			g.setColor(Color.white);
			g.fillRect(0,0, width-1, height-1);
			g.setColor(Color.black);
			g.drawRect(0,0, width-1, height-1);
			return;
		}
		// Horizontal step per oligo. For example, width 202 with 101 oligos gives 2.0 pixels.
		double xdel=(width-2.)/(seqset.numOligos()-1);
		int xdint=Math.max((int)xdel,2);
		double cx=1, x=0;
		for (int i=0;i<seqset.numOligos();i++){//draw each oligo
			g.setColor(scoreToCol(seqset.getOligoCombinedWScore(i)));
			// Each block is widened by 5 pixels so neighbours overlap and rounding leaves no gaps.
			g.fillRect((int)x,1,xdint+5,height-2);
			x+=xdel;
		}
		g.setColor(Color.black);
		g.drawRect(0,0,width-1,height-1);
	}

	void fillRect(Graphics g, Rectangle r){g.fillRect(r.x, r.y, r.width, r.height);}
	void drawRect(Graphics g, Rectangle r){g.drawRect(r.x, r.y, r.width, r.height);}

	//Draw the full graphs and scoring bar.
	public void drawGraphs(SeqSet seqset, Graphics g, Rectangle rect,
												int hmargin, int vmargin, boolean drawweighted, boolean doDrawGraph){

		//Define graph areas
		int topMargin=15; int colBarHeight=16; int barSpacer=4;
		// The graph sits below a 15-pixel top margin and above a 4-pixel gap and the 16-pixel
		// colour bar. For example, rect height 200 with vmargin 20 gives a graph height of 149.
		Rectangle graphRect=new Rectangle(
				rect.x+hmargin, rect.y+topMargin, rect.width-hmargin,
				rect.height-vmargin-topMargin-colBarHeight
		);
		Rectangle barRect=new Rectangle(
			graphRect.x, graphRect.height+graphRect.y+barSpacer, graphRect.width, colBarHeight
		);
		//return if no data
		if (seqset==null)return;
		//Define some constant variables
		int num=seqset.numOligos();
		int h=graphRect.height-1; int w=graphRect.width-1;

		double xdel=(w+0.)/(num-1);	// width of variable in pixels
		//paint the graph
		if (doDrawGraph){
			for (int j=0;j<seqset.numScores();j++){	//draw all the varaibles
				if (drawscore[j]){
					g.setColor(cols[j%cols.length]);	//select color
					for (int i=0;i<seqset.numOligos()-1;i++){//draw each oligo
						double pscore=seqset.getOligoScore(i,j), cscore=seqset.getOligoScore(i+1,j);
						// Y is flipped so higher scores plot higher. With h=100, score 1 lands at
						// 15 and score 0.25 at 90.
						int px=(int)(graphRect.x+i*xdel), py=(int)(topMargin+h-h*pscore);	//previous
						int cx=(int)(graphRect.x+(i+1)*xdel), cy=(int)(topMargin+h-h*cscore);	//current
						g.drawLine(px,py,cx,cy);	//draw as a line
					}
				}
			}
		}
		if (drawtotal&doDrawGraph){	//draw the weighted total score
			g.setColor(totcol);
			for (int i=0;i<seqset.numOligos()-1;i++){//draw each oligo
				double pscore=seqset.getOligoCombinedWScore(i);
				double cscore=seqset.getOligoCombinedWScore(i+1);
				int px=(int)(graphRect.x+i*xdel), py=(int)(topMargin+h-h*pscore);	//previous
				int cx=(int)(graphRect.x+(i+1)*xdel), cy=(int)(topMargin+h-h*cscore);	//current
				g.drawLine(px,py,cx,cy);	//draw as a line
				g.drawLine(px,py-1,cx,cy-1);	//draw twice to get thick enough line
			}
		}
		//Draw axis
		int ax=graphRect.x-1;
		int ay=graphRect.y;
		int ah=graphRect.height;
		int aw=graphRect.width+1;
		g.setColor(Color.black);
		g.drawLine(ax,ay,ax,ay+ah);
		g.drawLine(ax,ay+ah,ax+aw,ay+ah);

		//Draw the scale
		if (doDrawGraph){
			for (int i=0;i<=10;i++){
				// Integer division places ticks every tenth. For example, ah=95 and i=3 gives
				// 95-28=67 pixels below ay.
				int y=ay+(ah-ah*i/10);
				g.drawLine(ax-6,y,ax,y);
				Double d=new Double((0.+i)/10);
				String s=""+d;
				g.drawString(s, ax-g.getFontMetrics().stringWidth(s),y-2);
			}
		}

		//Draw the color bar and the selection marker
		int ox=0, nx=0;
		if (doDrawGraph){//draw colors if graph has been drawn
			for (int i=0;i<seqset.numOligos();i++){//draw each oligo
				g.setColor(scoreToCol(seqset.getOligoCombinedWScore(i)));
				ox=(int)(xdel*i);
				nx=(int)(xdel*(i+1));
				g.fillRect(barRect.x+ox, barRect.y, nx-ox, colBarHeight);	//draw the current oligo
			}
		}
		if (!doDrawGraph){	//if has to, blanc out the area
			g.setColor(Color.white);
			g.fillRect(rect.x+1, barRect.y+barRect.height, rect.width+4, 6);
		}
		Polygon p=new Polygon(); p.addPoint(0,0); p.addPoint(-5,5); p.addPoint(5,5); p.addPoint(0,0);
		// Upward-pointing triangle under the colour bar, placed at the selected oligo's x
		// position.
		p.translate(1+barRect.x+(int)(seqset.getSelectedOligo()*xdel),barRect.y+barRect.height);
		g.setColor(Color.black); g.fillPolygon(p);
	}
}
