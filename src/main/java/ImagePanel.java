import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that shows an image, drawn centred the same way OverlayPanel draws its overlay, so each
 * overlay pixel lies over the image pixel with the same coordinates.
 */
public class ImagePanel extends JPanel {
	private BufferedImage image;
	private Dimension size;
	private static final long serialVersionUID = 123456;
	
	public ImagePanel(BufferedImage image){
		super();
		this.image = image;
		size = new Dimension(image.getWidth(), image.getHeight());
	}
	
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		
		int x = (this.getWidth()  - size.width)  / 2;
		int y = (this.getHeight() - size.height) / 2;
		
		g.drawImage(image,x,y,this);
	}
	
	public Dimension getPreferredSize(){
		return size;
	}
}
