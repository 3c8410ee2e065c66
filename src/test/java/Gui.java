import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Test helper that drives the real windows: it finds their parts, answers their dialogs from the
 * test thread, and waits for the steps that finish on threads of their own.
 */
class Gui
{
	static Object get( Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField( name);
		f.setAccessible( true);
		return f.get( o);
	}
	
	static void waitFor( Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while( !done.call())
		{
			if( System.currentTimeMillis() > end)
				fail( "timed out");
			Thread.sleep( 20);
		}
	}
	
	static void onEdt( Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait( r);
	}
	
	static <T extends Component> T find( Component c, Class<T> type, String text)
	{
		if( type.isInstance( c) && (text == null || text.equals( ((JButton)c).getText())))
			return type.cast( c);
		if( c instanceof Container)
			for( Component child : ((Container)c).getComponents())
			{
				T found = find( child, type, text);
				if( found != null)
					return found;
			}
		return null;
	}
	
	/** Clicks a button later on the event thread, so that a modal dialog it opens can be answered. */
	static void click( Container c, String text)
	{
		JButton b = find( c, JButton.class, text);
		SwingUtilities.invokeLater( () -> b.doClick());
	}
	
	/** Waits for a shown dialog that holds a component of the given type. */
	static <T extends Component> T dialog( Class<T> type) throws Exception
	{
		Object[] found = new Object[1];
		waitFor( () -> {
			for( Window w : Window.getWindows())
				if( w instanceof JDialog && w.isShowing())
					found[0] = find( w, type, null);
			return found[0] != null;
		});
		return type.cast( found[0]);
	}
	
	/** Answers the open file chooser with a file, under the filter with that description if given. */
	static void choose( File file, String filter) throws Exception
	{
		JFileChooser chooser = dialog( JFileChooser.class);
		onEdt( () -> {
			for( FileFilter f : chooser.getChoosableFileFilters())
				if( f.getDescription().equals( filter))
					chooser.setFileFilter( f);
			chooser.setSelectedFile( file);
			chooser.approveSelection();
		});
		// The button's listener goes on after the chooser closes; let it finish.
		onEdt( () -> {});
	}
	
	/** Answers the open message or confirm dialog and returns its message. */
	static String answer( int option) throws Exception
	{
		JOptionPane pane = dialog( JOptionPane.class);
		String message = String.valueOf( pane.getMessage());
		onEdt( () -> pane.setValue( option));
		onEdt( () -> {});
		return message;
	}
	
	static File png( File dir, BufferedImage img) throws Exception
	{
		File file = new File( dir, "in.png");
		ImageIO.write( img, "png", file);
		return file;
	}
	
	/** Loads a file through the Load button and returns the image window it opened. */
	static Resizer load( ImageResizer menu, File file) throws Exception
	{
		click( menu, "Load Image");
		choose( file, null);
		return (Resizer)get( menu, "theResizer");
	}
	
	/** Presses an arrow key in the image window; the step's update may still be pausing. */
	static void press( Resizer resizer, int code) throws Exception
	{
		onEdt( () -> {
			for( KeyListener l : resizer.getKeyListeners())
				l.keyPressed( new KeyEvent( resizer, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}
	
	/** Presses an arrow key in the image window and waits until the step is done. */
	static void key( Resizer resizer, int code) throws Exception
	{
		press( resizer, code);
		waitFor( () -> !(Boolean)get( resizer, "isUpdating"));
	}
	
	/** Whether the window shows an image of this size, the spinners give it, and the step is over. */
	static boolean shows( ImageResizer menu, Resizer resizer, int w, int h) throws Exception
	{
		return !(Boolean)get( resizer, "isUpdating")
			&& resizer.getImage().getWidth() == w && resizer.getImage().getHeight() == h
			&& resizer.getContentPane().getPreferredSize().equals( new Dimension( w, h))
			&& ((JSpinner)get( menu, "imgWidth")).getValue().equals( w)
			&& ((JSpinner)get( menu, "imgHeight")).getValue().equals( h);
	}
	
	static void closeAll() throws Exception
	{
		onEdt( () -> {
			for( Window w : Window.getWindows())
				w.dispose();
		});
	}
}
