/*
 * Drives the control window through the Gui helper: starting the program, opening a file with the
 * Load button's chooser, and writing it back through Save in each offered format. Each test builds
 * its own window and images, answers every dialog from the test thread, and reads private fields
 * by reflection to check what the window now holds. Disposing all windows after each test matters
 * because Gui.dialog searches every shown window, so a dialog left open could be found by the next
 * test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The control window's jobs: start, Load and Save.
 */
public class ImageResizerTest
{
	/**
	 * JUnit fills this with a temporary directory for the test's image files.
	 */
	@TempDir
	File dir;
	
	@AfterEach
	public void close() throws Exception
	{
		Gui.closeAll();
	}
	
	/**
	 * Each pixel's colour comes from its position, so a misplaced pixel shows up; for example (17,
	 * 11) gives red 119, green 55 and blue 28, that is 0x77371C.
	 */
	static BufferedImage picture( int w, int h)
	{
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB);
		for( int x=0; x<w; x++)
			for( int y=0; y<h; y++)
				img.setRGB( x, y, (x * 7 << 16) | (y * 5 << 8) | ((x + y) & 0xFF));
		return img;
	}
	
	@Test
	public void startBuildsTheMenuWithItsFiltersAndPauses() throws Exception
	{
		// The build starts tests with the committed heap at its maximum, as after a large image;
		// the memory watch must still leave the menu open.
		ImageResizer.main( new String[0]);
		// main keeps no reference to its window, so the test looks for the displayable
		// ImageResizer among all windows.
		ImageResizer menu = null;
		for( Window w : Window.getWindows())
			if( w instanceof ImageResizer && w.isDisplayable())
				menu = (ImageResizer)w;
		Thread.sleep( 4000);
		assertTrue( menu.isDisplayable() && menu.isVisible());
		
		JComboBox filters = (JComboBox)Gui.get( menu, "theFilters");
		assertEquals( 3, filters.getItemCount());
		// Each combo entry must be the class name of the filter that getSelectedFilter returns for
		// it.
		for( int i=0; i<3; i++)
		{
			filters.setSelectedIndex( i);
			assertEquals( filters.getItemAt( i), menu.getSelectedFilter().getClass().getName());
		}
		
		JComboBox pauses = (JComboBox)Gui.get( menu, "pauseTimes");
		// Pause entries are in seconds and getPause gives milliseconds, so "0.2" becomes 200.
		assertEquals( 0, menu.getPause());
		pauses.setSelectedItem( "0.2");
		assertEquals( 200, menu.getPause());
	}
	
	@Test
	public void loadOpensTheImageAndRefusesAFileThatIsNotOne() throws Exception
	{
		ImageResizer menu = new ImageResizer();
		// The .png name gets the file past the chooser, so the failure comes only from reading its
		// text content.
		File text = new File( dir, "notes.png");
		Files.writeString( text.toPath(), "not an image");
		
		Gui.click( menu, "Load Image");
		Gui.choose( text, null);
		assertEquals( "ERROR: Could not open image file!", Gui.answer( JOptionPane.OK_OPTION));
		assertNull( Gui.get( menu, "theResizer"));
		
		BufferedImage img = picture( 40, 30);
		// The upper-case extension checks that the chooser's filter accepts a name whatever its
		// case.
		File photo = new File( dir, "PHOTO.PNG");
		ImageIO.write( img, "png", photo);
		Gui.click( menu, "Load Image");
		assertTrue( Gui.dialog( JFileChooser.class).accept( photo));
		Gui.choose( photo, null);
		Resizer resizer = (Resizer)Gui.get( menu, "theResizer");
		assertTrue( resizer.isVisible());
		// One pixel compared by value shows the content arrived, and the spinners take the loaded
		// size.
		assertEquals( img.getRGB( 17, 11), resizer.getImage().getRGB( 17, 11));
		assertEquals( 40, ((JSpinner)Gui.get( menu, "imgWidth")).getValue());
		assertEquals( 30, ((JSpinner)Gui.get( menu, "imgHeight")).getValue());
		
		// Closing the question about the open image keeps it.
		Gui.click( menu, "Load Image");
		Gui.answer( JOptionPane.CLOSED_OPTION);
		// assertSame checks that the window is the earlier object, not a replacement, and it stays
		// displayable.
		assertSame( resizer, Gui.get( menu, "theResizer"));
		assertTrue( resizer.isDisplayable());
	}
	
	@Test
	public void saveWritesEachFormatAndNeedsAnImage() throws Exception
	{
		ImageResizer menu = new ImageResizer();
		Gui.click( menu, "Save Image");
		// Save with no open image gives the error before any chooser opens.
		assertEquals( "ERROR: You must open an image first!", Gui.answer( JOptionPane.OK_OPTION));
		
		BufferedImage img = picture( 40, 30);
		Gui.load( menu, Gui.png( dir, img));
		
		// Each row is the typed name, the filter to pick and the file expected on disk: "out"
		// gains the chosen filter's extension, while "photo.jpg" keeps its own.
		String[][] saves = { { "out", "PNG files - (.png)", "out.png"},
			{ "out", "Bitmap files - (.bmp)", "out.bmp"},
			{ "photo.jpg", "JPG files - (.jpg)", "photo.jpg"} };
		for( String[] save : saves)
		{
			Gui.click( menu, "Save Image");
			Gui.choose( new File( dir, save[0]), save[1]);
			BufferedImage back = ImageIO.read( new File( dir, save[2]));
			assertEquals( 40, back.getWidth());
			assertEquals( 30, back.getHeight());
			// JPG is lossy, so only PNG and BMP are compared pixel for pixel.
			if( !save[2].endsWith( ".jpg"))
				assertEquals( img.getRGB( 17, 11), back.getRGB( 17, 11));
		}
		
		// JPG holds no alpha, so an image with alpha is refused with the error.
		Gui.click( menu, "Load Image");
		// YES agrees to replace the open image before the chooser gets an all-transparent ARGB
		// file.
		Gui.answer( JOptionPane.YES_OPTION);
		Gui.choose( Gui.png( dir, new BufferedImage( 40, 30, BufferedImage.TYPE_INT_ARGB)), null);
		Gui.click( menu, "Save Image");
		Gui.choose( new File( dir, "alpha"), "JPG files - (.jpg)");
		assertEquals( "ERROR: Could not save image file!", Gui.answer( JOptionPane.OK_OPTION));
	}
}
