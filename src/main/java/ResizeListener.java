import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/*
 * The ResizeListener is a KeyListener that only listens for arrow keys being pressed
 *  U (up arrow): makes the image shorter
 *  D (down arrow): makes the image taller
 *  L (left arrow): makes the image narrower
 *  R (right arrow): makes the image wider
 */
public class ResizeListener implements KeyListener {

	// the seam carver which is being resized
	public Resizer resizer;
	
	// set whether to print to a console debug information
	private boolean debug = false;
	
	/** 
	 * Construct a listener with some resizer
	 * @param resizer
	 */
	public ResizeListener(Resizer resizer) {
		// A null resizer makes every arrow key press throw.
		this.resizer = resizer;
	}
	
	/* 
	 * Input: a key event, type is irrelevant, special key should be one of the arrow keys
	 * Effects: Increment or decrement the size
	 * Calls either increaseWidth, decreaseWidth, increaseHeight, or decreaseHeight depending
	 * on the key pressed
	 */
	public void keyPressed(KeyEvent e) {
		
		// Only the four arrow keys act, and any other key is ignored. Each press calls the resizer
		// exactly once.
		int key = e.getKeyCode();
		
		// make the picture narrower
		if (key == KeyEvent.VK_LEFT) {
			if (debug) System.out.println("Making the picture narrower...");
			this.resizer.decreaseWidth();
		}
		
		// make the picture shorter
		else if (key == KeyEvent.VK_UP) {
			if (debug) System.out.println("Making the picture shorter...");
			this.resizer.decreaseHeight();
		}
		
		// make the picture wider
		else if (key == KeyEvent.VK_RIGHT) {
			if (debug) System.out.println("Making the picture wider...");
			this.resizer.increaseWidth();
		}
		
		// make the picture taller
		else if (key == KeyEvent.VK_DOWN) {
			if (debug) System.out.println("Making the picture taller...");
			this.resizer.increaseHeight();
		}

	}
	
	/* 
	 * Does nothing - implemented as abstract method in KeyListener interface
	 */
	public void keyReleased(KeyEvent e) {}

	/* 
	 * Does nothing - implemented as abstract method in KeyListener interface
	 */
	public void keyTyped(KeyEvent e) {}

}
