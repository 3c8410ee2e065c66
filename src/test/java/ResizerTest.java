/*
 * Drives the image window through the control window: the arrow keys change the size by one seam,
 * brushes paint preserve and erase marks on the overlay, the Clear button removes them, and
 * Retarget and Erase reach a size in several steps. Each test opens a flat grey image with open,
 * which stores the control window in menu for the brush and retarget helpers. Steps finish on
 * threads of their own, so the tests wait with Gui.key or Gui.waitFor and Gui.shows, which
 * requires the image, the content pane's preferred size and both spinners to agree while no update
 * runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image window's jobs: the arrow keys, the brushes, Retarget and Erase.
 */
public class ResizerTest
{
	@TempDir
	File dir;
	
	/**
	 * Set by open, or directly in the colour test; brush and retarget click buttons on it.
	 */
	ImageResizer menu;
	
	@AfterEach
	public void close() throws Exception
	{
		Gui.closeAll();
	}
	
	/** Opens a flat grey image of this size through the Load button. */
	Resizer open( int w, int h, int type) throws Exception
	{
		// Every pixel has the same colour, so each area is flat, which FilterTest shows gives no
		// energy.
		BufferedImage img = new BufferedImage( w, h, type);
		for( int x=0; x<w; x++)
			for( int y=0; y<h; y++)
				img.setRGB( x, y, 0xFF808080);
		menu = new ImageResizer();
		return Gui.load( menu, Gui.png( dir, img));
	}
	
	/** Picks a brush with its button in the control window. */
	void brush( String button) throws Exception
	{
		Gui.click( menu, button);
		// Gui.click only queues the click, so this empty task waits until the brush is really
		// chosen before any painting.
		Gui.onEdt( () -> {});
	}
	
	/** Presses the left mouse button on the image window at (x, y), as a brush stroke. */
	static void paint( Resizer resizer, int x, int y) throws Exception
	{
		// The event goes to the overlay panel, so x and y are panel coordinates; in a panel larger
		// than the image the centring offset must be added, as the larger-window case does.
		OverlayPanel overlay = (OverlayPanel)Gui.get( resizer, "overlay");
		Gui.onEdt( () -> overlay.dispatchEvent( new MouseEvent( overlay, MouseEvent.MOUSE_PRESSED, 0,
			InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}
	
	/** Counts the overlay pixels of one colour in a column, or in the whole image for -1. */
	static int marks( Resizer resizer, int colour, int column) throws Exception
	{
		// Compares the full ARGB value; a column of -1 counts the whole overlay.
		BufferedImage overlay = ((OverlayPanel)Gui.get( resizer, "overlay")).getImage();
		int n = 0;
		for( int x=0; x<overlay.getWidth(); x++)
			for( int y=0; y<overlay.getHeight(); y++)
				if( overlay.getRGB( x, y) == colour && (column < 0 || column == x))
					n++;
		return n;
	}
	
	void retarget( Resizer resizer, String button, int w, int h) throws Exception
	{
		Gui.onEdt( () -> menu.setImageSize( w, h));
		Gui.click( menu, button);
		// Both windows must be visible again, since they are hidden while Retarget or Erase works.
		Gui.waitFor( () -> Gui.shows( menu, resizer, w, h) && menu.isVisible() && resizer.isVisible());
	}
	
	@Test
	public void arrowKeysChangeTheImageByOneSeam() throws Exception
	{
		Resizer resizer = open( 30, 20, BufferedImage.TYPE_INT_RGB);
		// Each row is a key, then the expected width and height: left and up take one seam away,
		// right and down add one, and A is not an arrow, so 30 by 20 stays.
		int[][] steps = { { KeyEvent.VK_LEFT, 29, 20}, { KeyEvent.VK_UP, 29, 19},
			{ KeyEvent.VK_RIGHT, 30, 19}, { KeyEvent.VK_DOWN, 30, 20}, { KeyEvent.VK_A, 30, 20} };
		for( int[] step : steps)
		{
			Gui.key( resizer, step[0]);
			Gui.waitFor( () -> Gui.shows( menu, resizer, step[1], step[2]));
		}
	}
	
	@Test
	public void preservedPixelsSurviveAndErasedPixelsGoFirst() throws Exception
	{
		// On a flat image every seam costs the same and the first one runs down column 0.
		Resizer resizer = open( 60, 20, BufferedImage.TYPE_INT_RGB);
		brush( "P");
		for( int y=0; y<20; y+=10)
			paint( resizer, 10, y);
		int preserved = marks( resizer, OverlayPanel.BRUSH_COLOUR_PRESERVE, -1);
		// The two strokes at column 10 together mark 400 pixels.
		assertEquals( 20 * 20, preserved);
		for( int i=0; i<5; i++)
			Gui.key( resizer, KeyEvent.VK_LEFT);
		// Five narrowing steps lose no preserve mark, so every removed seam passed around the
		// marked area.
		assertEquals( preserved, marks( resizer, OverlayPanel.BRUSH_COLOUR_PRESERVE, -1));
		
		brush( "E");
		for( int y=0; y<20; y+=10)
			paint( resizer, 40, y);
		assertEquals( 20 * 20, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
		Gui.key( resizer, KeyEvent.VK_LEFT);
		// One step removes one seam through the erase area, one mark per row: 400 becomes 380.
		assertEquals( 20 * 19, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
		
		// Closing the confirmation keeps the strokes.
		Gui.click( menu, "C");
		Gui.answer( JOptionPane.CLOSED_OPTION);
		assertEquals( 20 * 19, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
		Gui.click( menu, "C");
		// YES clears both colours from the whole overlay.
		Gui.answer( JOptionPane.YES_OPTION);
		assertEquals( 0, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
		assertEquals( 0, marks( resizer, OverlayPanel.BRUSH_COLOUR_PRESERVE, -1));
	}
	
	@Test
	public void theBrushReachesTheLastColumnAndRow() throws Exception
	{
		Resizer resizer = open( 30, 20, BufferedImage.TYPE_INT_RGB);
		brush( "E");
		paint( resizer, 29, 19);
		BufferedImage overlay = ((OverlayPanel)Gui.get( resizer, "overlay")).getImage();
		// A stroke on the last pixel marks that pixel and 121 pixels in all.
		assertEquals( OverlayPanel.BRUSH_COLOUR_ERASE, overlay.getRGB( 29, 19));
		assertEquals( 11 * 11, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
		
		// In a window larger than the image, the image is centred and the stroke follows it.
		Gui.onEdt( () -> { resizer.setSize( resizer.getWidth() + 40, resizer.getHeight() + 40); resizer.validate(); });
		OverlayPanel panel = (OverlayPanel)Gui.get( resizer, "overlay");
		brush( "P");
		// The offset repeats the centring of ImagePanel, half the spare width and height, and then
		// adds 29 and 19 to aim at the same last pixel.
		paint( resizer, (panel.getWidth() - 30) / 2 + 29, (panel.getHeight() - 20) / 2 + 19);
		assertEquals( OverlayPanel.BRUSH_COLOUR_PRESERVE, overlay.getRGB( 29, 19));
		// Preserve paint takes the place of the erase marks, so there are again 121 marks, now
		// preserve.
		assertEquals( 11 * 11, marks( resizer, OverlayPanel.BRUSH_COLOUR_PRESERVE, -1));
	}
	
	@Test
	public void aRowMarkedToEraseGoesInOneUpStep() throws Exception
	{
		Resizer resizer = open( 30, 30, BufferedImage.TYPE_INT_RGB);
		BufferedImage overlay = ((OverlayPanel)Gui.get( resizer, "overlay")).getImage();
		for( int x=0; x<30; x++)
			overlay.setRGB( x, 10, OverlayPanel.BRUSH_COLOUR_ERASE);
		Gui.key( resizer, KeyEvent.VK_UP);
		// All 30 marks go in one up step, so the removed horizontal seam runs along row 10.
		assertEquals( 0, marks( resizer, OverlayPanel.BRUSH_COLOUR_ERASE, -1));
	}
	
	@Test
	public void stepsKeepTheColoursOfPaletteAndSixteenBitImages() throws Exception
	{
		byte[] r = { (byte)0x8E, 0}, g = { 0, 0}, b = { 0x6F, 0};
		// A two-entry palette whose entry 0 is the colour 0x8E, 0, 0x6F; a new image holds index 0
		// in every pixel.
		BufferedImage palette = new BufferedImage( 30, 20, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel( 8, 2, r, g, b));
		ColorModel cm = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_sRGB), false, false,
			Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		// Sixteen bits per channel, filled with the same colour through setRGB.
		BufferedImage deep = new BufferedImage( cm, cm.createCompatibleWritableRaster( 30, 20), false, null);
		for( int x=0; x<30; x++)
			for( int y=0; y<20; y++)
				deep.setRGB( x, y, 0xFF8E006F);
		for( BufferedImage img : new BufferedImage[] { palette, deep})
		{
			menu = new ImageResizer();
			Resizer resizer = Gui.load( menu, Gui.png( dir, img));
			Gui.key( resizer, KeyEvent.VK_RIGHT);
			// After the step the image is 31 wide, and the new column 30 must still hold that
			// colour.
			assertEquals( 0xFF8E006F, resizer.getImage().getRGB( 30, 0));
		}
	}
	
	@Test
	public void insertedSeamsOfAnOpaqueImageStayOpaque() throws Exception
	{
		Resizer resizer = open( 20, 20, BufferedImage.TYPE_INT_ARGB);
		// A loaded ARGB file is held as a TYPE_4BYTE_ABGR image.
		assertEquals( BufferedImage.TYPE_4BYTE_ABGR, resizer.getImage().getType());
		Gui.key( resizer, KeyEvent.VK_RIGHT);
		Gui.key( resizer, KeyEvent.VK_DOWN);
		BufferedImage img = resizer.getImage();
		for( int x=0; x<img.getWidth(); x++)
			for( int y=0; y<img.getHeight(); y++)
				assertEquals( 0xFF, img.getRGB( x, y) >>> 24);
	}
	
	@Test
	public void retargetReachesTheTypedSize() throws Exception
	{
		Resizer resizer = open( 40, 30, BufferedImage.TYPE_INT_RGB);
		// Each retarget shrinks one side and grows the other.
		retarget( resizer, "Retarget", 33, 35);
		retarget( resizer, "Retarget", 45, 26);
	}
	
	@Test
	public void eraseRemovesTheColumnsAndRowsOfTheMarks() throws Exception
	{
		Resizer resizer = open( 50, 40, BufferedImage.TYPE_INT_RGB);
		brush( "E");
		paint( resizer, 20, 15);
		paint( resizer, 22, 15);
		// The two erase strokes lead Erase to remove 22 columns and 20 rows.
		retarget( resizer, "Erase", 50 - 22, 40 - 20);
	}
	
	@Test
	public void anArrowStepShowsItsResultAfterARetargetOfNoneOrOne() throws Exception
	{
		Resizer resizer = open( 40, 30, BufferedImage.TYPE_INT_RGB);
		// A retarget to the current size comes first, then a one-column one, and each time the
		// arrow step after it must still show its own result.
		resizer.retarget( 40, 30);
		Gui.key( resizer, KeyEvent.VK_LEFT);
		Gui.waitFor( () -> Gui.shows( menu, resizer, 39, 30));
		
		resizer.retarget( 38, 30);
		Gui.waitFor( () -> Gui.shows( menu, resizer, 38, 30));
		Gui.key( resizer, KeyEvent.VK_LEFT);
		Gui.waitFor( () -> Gui.shows( menu, resizer, 37, 30));
	}
	
	@Test
	public void stepsAndEraseWaitForTheSeamPreviewToEnd() throws Exception
	{
		Resizer resizer = open( 40, 30, BufferedImage.TYPE_INT_RGB);
		JComboBox pauses = (JComboBox)Gui.get( menu, "pauseTimes");
		// As "0.2" gives 200 ms, this sets a one-second pause.
		Gui.onEdt( () -> pauses.setSelectedItem( "1"));
		resizer.retarget( 39, 30);
		Gui.key( resizer, KeyEvent.VK_LEFT);
		// The width after the left key stays 39, the width the retarget asked for.
		assertEquals( 39, resizer.getImage().getWidth());
		
		Gui.press( resizer, KeyEvent.VK_RIGHT);
		// The right step is only pressed, not waited for, and Erase is called at once with nothing
		// marked; the wait requires the step's 40 by 30 result.
		resizer.eraseRegion( false);
		Gui.waitFor( () -> Gui.shows( menu, resizer, 40, 30));
	}
}
