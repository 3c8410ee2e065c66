/*
 * Holds an ARGB mask image and lets the user paint it with the mouse, drawing it centred in a
 * transparent panel. Presses and drags reach the inner listener, which calls brushImage.
 * brushImage maps the panel point to image coordinates using the same centring offset
 * paintComponent uses, fills a square with the current brush colour and repaints. The left button
 * paints with the selected brush type. The right button paints with the normal brush and then
 * restores the previous type. Callers read the painted mask back through getImage.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Overlay panel to use to paint masks and stuff over a seperate image
 */
public class OverlayPanel extends JPanel {
	/**
	 * The second constructor stores the caller's image itself, so painting changes that same
	 * object and getImage returns it.
	 */
	private BufferedImage overlayImage;
	private Dimension size;
	private static final long serialVersionUID = 654321;
	private int brushSize;
	private int brushType;
	public static final int BRUSH_ERASE    = 0;
	public static final int BRUSH_NORMAL   = 1;
	public static final int BRUSH_PRESERVE = 2;
	/**
	 * Colours are ARGB ints whose high byte is alpha, so the normal colour 0 is fully transparent
	 * and the normal brush clears mask pixels.
	 */
	public static final int BRUSH_COLOUR_NORMAL   = 0;
	public static final int BRUSH_COLOUR_ERASE    = 0x3300FF00;
	public static final int BRUSH_COLOUR_PRESERVE = 0x33FF0000;
	
	
	private class PaintBrush extends MouseAdapter implements MouseMotionListener{
		private OverlayPanel overlay;
		public PaintBrush(OverlayPanel o){
			overlay = o;
		}
		public void mousePressed(MouseEvent e){
			if(e.getButton() == MouseEvent.BUTTON1){
				overlay.brushImage(e.getX(),e.getY());
			}else if(e.getButton() == MouseEvent.BUTTON3){
				// The type is saved and restored around the call, so a right click clears pixels
				// without changing the chosen brush.
				int brush = overlay.getBrush();
				overlay.setBrush(OverlayPanel.BRUSH_NORMAL);
				overlay.brushImage(e.getX(),e.getY());
				overlay.setBrush(brush);
			}
		}
		public void mouseMoved(MouseEvent e){
			
		}
		public void mouseDragged(MouseEvent e){
			int mod = e.getModifiers();
			// If both buttons are held during a drag, the left-button branch runs.
			if((mod & MouseEvent.BUTTON1_MASK)>0){
				overlay.brushImage(e.getX(),e.getY());
			}else if((mod & MouseEvent.BUTTON3_MASK)>0){
				int brush = overlay.getBrush();
				overlay.setBrush(OverlayPanel.BRUSH_NORMAL);
				overlay.brushImage(e.getX(),e.getY());
				overlay.setBrush(brush);
			}
			
		}
	}
	
	public OverlayPanel(int width, int height){
		super();
		// Not opaque, so whatever lies beneath shows through the translucent mask.
		setOpaque(false);
		size = new Dimension(width,height);
		overlayImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		brushSize = 5;
		brushType = OverlayPanel.BRUSH_PRESERVE;
		addMouseMotionListener(new PaintBrush(this));
		addMouseListener(new PaintBrush(this));
	}
	
	public OverlayPanel(BufferedImage over, int brushsize, int brushtype){
		super();
		setOpaque(false);
		size = new Dimension(over.getWidth(), over.getHeight());
		overlayImage = over;
		brushSize = brushsize;
		brushType = brushtype;
		addMouseMotionListener(new PaintBrush(this));
		addMouseListener(new PaintBrush(this));
	}
	
	
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		// For example, a 400-wide panel with a 300-wide image gives x = 50; the offset is negative
		// when the panel is smaller than the image.
		int x = (w - size.width)  / 2;
		int y = (h - size.height) / 2;
		
		g.drawImage(overlayImage,x,y,this);
	}
	
	public Dimension getPreferredSize(){
		return size;
	}
	
	public void setBrush(int i){
		brushType = i;
	}
	public int getBrush(){
		return brushType;
	}
	public int getBrushSize(){
		return brushSize;
	}
	public void setBrushSize(int i){
		// Negative sizes are ignored; a size of 0 paints nothing, but brushImage still repaints.
		if(i >= 0){
			brushSize = i;
		}
	}
	
	public BufferedImage getImage(){
		return overlayImage;
	}
	
	/**
	 * Fills a square around the panel point (x, y), clipped to the overlay image. A square lying
	 * wholly outside returns without painting or repainting.
	 */
	public void brushImage(int x, int y){
		int colour = OverlayPanel.BRUSH_COLOUR_NORMAL;
		if(brushType == OverlayPanel.BRUSH_ERASE){
			colour = OverlayPanel.BRUSH_COLOUR_ERASE; //green, translucent.
		}else if(brushType == OverlayPanel.BRUSH_PRESERVE){
			colour = OverlayPanel.BRUSH_COLOUR_PRESERVE; //red, translucent.
		}
		
		// The overlay is drawn centred, so the point moves by the same offset as in paintComponent.
		x -= (this.getWidth() - size.width) / 2;
		y -= (this.getHeight() - size.height) / 2;
		
		//int start x, end x, start y, end y:
		int sx = x - brushSize; 
		// The end bounds are exclusive, so the square is 2*brushSize pixels across; with brushSize
		// 5 at x = 3, sx = -2 clamps to 0 and ex = 8, filling columns 0 to 7.
		if(sx < 0){ sx = 0; }
		if(sx >= size.width){ return; }
		int sy = y - brushSize;
		if(sy < 0){ sy = 0; }
		if(sy >= size.height){ return; }
		int ex = x + brushSize;
		if(ex >= size.width){ ex = size.width; }
		if(ex < 0){ return; }
		int ey = y + brushSize;
		if(ey >= size.height){ ey = size.height; }
		if(ey < 0){ return; }
		
		for(int xx=sx; xx<ex; xx++){
			for(int yy=sy; yy<ey; yy++){
				overlayImage.setRGB(xx,yy,colour);
			}
		}
		this.repaint();
	}
}
