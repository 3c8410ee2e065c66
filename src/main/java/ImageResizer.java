import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Digital image resizer toy class. Allows for resizing of images in a non-uniform
 * manor. Also allows for the preservation of specific regions of the image of the
 * image during the resizing process, and the removal of regions specified in the
 * image.
 * 
 */
public class ImageResizer extends JFrame
{
	/// The resizer panel
	private Resizer theResizer;
	
	/// The available filters combo
	private JComboBox theFilters;
	
	/// The pause times combo
	private JComboBox pauseTimes;
	
	/// Current selected brush, one of the OverlayPanel brush types
	private int brushType = OverlayPanel.BRUSH_NORMAL;
	
	// Current brush size
	private int brushSize = 10;
	
	/// The output image width
	private JSpinner imgWidth;
	
	/// The output image height
	private JSpinner imgHeight;
	
	/// The working dialog
	private WorkingPanel worker;
	
	/// Memory margin used by the memory check thread
	private static long m_initialJVMSize;
	
	/**
	 * Public constructor
	 */
	public ImageResizer()
	{
		super("Menu");
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		final ImageResizer self = this;
		worker = new WorkingPanel();
		
		JButton btnLoad = new JButton( "Load Image");
		btnLoad.setPreferredSize( new Dimension( 200, 30));
		btnLoad.setMinimumSize( btnLoad.getPreferredSize());
		btnLoad.setMaximumSize( btnLoad.getPreferredSize());
		btnLoad.setToolTipText( "Load an image to resize");
		btnLoad.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer != null)
				{
					// A resize window the user has already closed is no longer displayable, so it
					// is dropped without asking.
					if( !theResizer.isDisplayable())
					{
						theResizer = null;
					}
					else
					{
						int retVal = JOptionPane.showConfirmDialog( 
							null, "An image is already being worked on, are you sure you want to open a new one?\n" +
							"All changes to the current image will be lost.",
							"File already open",
							JOptionPane.YES_NO_OPTION);
						
						// Only Yes goes on; No and closing the dialog keep the current image.
						if( retVal != JOptionPane.YES_OPTION) 
							return;
						
						// Dispose current resize window
						theResizer.dispose();
						theResizer = null;
					}
				}
				
				// Open the file with a file open dialog
				final JFileChooser fileOpen = new JFileChooser();
				
				FileFilter filter = new FileFilter()
				{
					public boolean accept( File f)
					{
						// Endings match in any case, so "photo.JPG" passes too; directories are
						// accepted so the user can still browse into folders.
						if( f.getAbsolutePath().toLowerCase().endsWith( ".jpg")
						|| f.getAbsolutePath().toLowerCase().endsWith( ".bmp")
						|| f.getAbsolutePath().toLowerCase().endsWith( ".png")
						|| f.isDirectory())
							return true;

						return false;
					}

					public String getDescription()
					{
						return "Image files - (.jpg, .png, .bmp)";
					}
				};
				
				fileOpen.addChoosableFileFilter( filter);
				fileOpen.setAcceptAllFileFilterUsed( false);
				fileOpen.setFileSelectionMode( JFileChooser.FILES_ONLY);
				
				int iRet = fileOpen.showOpenDialog( null);
				if( iRet != JFileChooser.APPROVE_OPTION)
					return;
				
				// Read the image
				try
				{
					// ImageIO.read returns null when no reader fits the file; img.getType() then
					// throws, and every exception from here lands in the catch below.
					BufferedImage  img = ImageIO.read( fileOpen.getSelectedFile());
					// Each resize step makes its new image with the type of the old one, which
					// fails for a custom type (a 16-bit PNG) and moves a palette image onto the
					// default palette, so such images are copied into a plain RGB type first.
					if( img.getType() == BufferedImage.TYPE_CUSTOM
					|| img.getType() == BufferedImage.TYPE_BYTE_INDEXED
					|| img.getType() == BufferedImage.TYPE_BYTE_BINARY)
					{
						BufferedImage copy = new BufferedImage( img.getWidth(), img.getHeight(), 
							img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
						copy.createGraphics().drawImage( img, 0, 0, null);
						img = copy;
					}
					theResizer = new Resizer( self, fileOpen.getSelectedFile().getName(), img);
					theResizer.setBrushType( brushType);
					theResizer.setBrushSize( brushSize);
					
					// Set the image size to the current width and height of the new image
					imgWidth.setValue( img.getWidth());
					imgHeight.setValue( img.getHeight());
					theResizer.requestFocus();
				}
				catch( Exception e)
				{
					// Let the user know something went wrong
					JOptionPane.showMessageDialog( null, "ERROR: Could not open image file!", "Error!", JOptionPane.ERROR_MESSAGE);
					// Clears any half-built resizer so later actions see no open image.
					theResizer = null;
				}
			}
		});
		
		
		JButton btnSave = new JButton( "Save Image");
		btnSave.setPreferredSize( new Dimension( 200, 30));
		btnSave.setMinimumSize( btnSave.getPreferredSize());
		btnSave.setMaximumSize( btnSave.getPreferredSize());
		btnSave.setToolTipText( "Save resized image");
		btnSave.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer == null)
				{
					JOptionPane.showMessageDialog( null, "ERROR: You must open an image first!", "Error!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				JFileChooser fileSave = new JFileChooser();
				
				// Filter for jpg
				FileFilter filterJpg = new FileFilter()
				{
					public boolean accept( File f)
					{
						if( f.getAbsolutePath().toLowerCase().endsWith( ".jpg")
						|| f.isDirectory())
							return true;

						return false;
					}

					public String getDescription()
					{
						return "JPG files - (.jpg)";
					}
				};
				
				// Filter for bmp
				FileFilter filterBmp = new FileFilter()
				{
					public boolean accept( File f)
					{
						if( f.getAbsolutePath().toLowerCase().endsWith( ".bmp")
						|| f.isDirectory())
							return true;

						return false;
					}

					public String getDescription()
					{
						return "Bitmap files - (.bmp)";
					}
				};
				
				// Filter for png
				FileFilter filterPng = new FileFilter()
				{
					public boolean accept( File f)
					{
						if( f.getAbsolutePath().toLowerCase().endsWith( ".png")
						|| f.isDirectory())
							return true;

						return false;
					}

					public String getDescription()
					{
						return "PNG files - (.png)";
					}
				};
				
				fileSave.addChoosableFileFilter( filterPng);
				fileSave.addChoosableFileFilter( filterBmp);
				fileSave.addChoosableFileFilter( filterJpg);
				fileSave.setAcceptAllFileFilterUsed( false); 
				fileSave.setFileSelectionMode( JFileChooser.FILES_ONLY);
				
				int iRet = fileSave.showSaveDialog( null);
				if( iRet != JFileChooser.APPROVE_OPTION)
					return;
				
				// Get the file to save
				try
				{
					File selected = fileSave.getSelectedFile();
					// Accept-all is turned off, so the chosen filter is always one of the three
					// above, and the identity checks below always append or keep a matching
					// extension.
					FileFilter selectedFilter = fileSave.getFileFilter();
					String fileName = selected.getName();
					
					// Add the extension, if needed
					if( selectedFilter == filterJpg && !fileName.toLowerCase().endsWith(".jpg"))
						fileName += ".jpg";
					
					if( selectedFilter == filterPng && !fileName.toLowerCase().endsWith(".png"))
						fileName += ".png";
					
					if( selectedFilter == filterBmp && !fileName.toLowerCase().endsWith(".bmp"))
						fileName += ".bmp";
					
					// Rebuilt from the parent folder because the name may have gained an
					// extension.
					selected = new File( selected.getParent() 
						+ System.getProperty( "file.separator") + fileName);
					
					// The last three characters become the ImageIO format name, e.g. "photo.png"
					// gives "png". This holds because every allowed extension is three letters
					// long.
					String ext = fileName.substring( fileName.length()- 3, fileName.length());
					// write returns false when no writer takes the image, e.g. JPG with alpha.
					if( !ImageIO.write( theResizer.getImage(), ext, selected))
						throw new Exception( "No writer for " + ext);
					theResizer.requestFocus();
				}
				catch( Exception e)
				{
					// Let the user know something went wrong
					JOptionPane.showMessageDialog( null, "ERROR: Could not save image file!", "Error!", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		// Load the filters into the combo box
		Vector names = new Vector();
		
		// These strings are passed to Class.forName in getSelectedFilter, so each must match the
		// simple name of a Filter class in the default package.
		names.add( "Sobel");
		names.add( "Laplace");
		names.add( "Prewitt");
		
		theFilters = new JComboBox( names);
		theFilters.setPreferredSize( new Dimension( 200, 30));
		theFilters.setMinimumSize( theFilters.getPreferredSize());
		theFilters.setMaximumSize( theFilters.getPreferredSize());
		theFilters.setToolTipText( "Select a filter to use for resizing");
		
		// Allocate the pause times we can choose from
		names = new Vector();
		// Seconds as text; getPause parses them and scales to milliseconds.
		names.add( "0");
		names.add( "0.2");
		names.add( "0.5");
		names.add( "1");
		names.add( "2");
		names.add( "5");
		names.add( "10");
		names.add( "60");
		
		pauseTimes = new JComboBox( names);
		pauseTimes.setPreferredSize( new Dimension( 200, 30));
		pauseTimes.setMinimumSize( pauseTimes.getPreferredSize());
		pauseTimes.setMaximumSize( pauseTimes.getPreferredSize());
		pauseTimes.setToolTipText( "Select a time to pause to show seams");
		
		// Now we can create all the panels and add each component to it.
		JPanel pOperations = new JPanel();
		pOperations.setLayout( new BoxLayout( pOperations, BoxLayout.Y_AXIS));
		pOperations.add( btnLoad);
		pOperations.add( btnSave);
		pOperations.setBorder( new TitledBorder( "Operations"));
		
		JPanel pFilters = new JPanel();
		pFilters.setLayout( new BoxLayout( pFilters, BoxLayout.Y_AXIS));
		pFilters.add( theFilters);
		pFilters.setBorder( new TitledBorder( "Filters"));
		
		JPanel pTimes = new JPanel();
		pTimes.setLayout( new BoxLayout( pTimes, BoxLayout.Y_AXIS));
		pTimes.add( pauseTimes);
		pTimes.setBorder( new TitledBorder( "Pause to show seams (seconds)"));
		
		// Buttons for choosing the brush
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout( new BoxLayout( bottomPanel, BoxLayout.X_AXIS));
		
		JButton btnPreserve = new JButton( "P");
		btnPreserve.setToolTipText( "Select brush that marks areas of the image to preserve when resizing");
		btnPreserve.setPreferredSize( new Dimension( 45, 30));
		btnPreserve.setMinimumSize( btnPreserve.getPreferredSize());
		btnPreserve.setMaximumSize( btnPreserve.getPreferredSize());
		
		final JButton btnErase = new JButton( "E");
		btnErase.setToolTipText( "Select brush that marks areas of the image to remove first");
		btnErase.setPreferredSize( new Dimension( 45, 30));
		btnErase.setMinimumSize( btnErase.getPreferredSize());
		btnErase.setMaximumSize( btnErase.getPreferredSize());
		
		JButton btnNoBrush = new JButton( "N");
		btnNoBrush.setToolTipText( "Select brush that erases brush strokes");
		btnNoBrush.setPreferredSize( new Dimension( 45, 30));
		btnNoBrush.setMinimumSize( btnNoBrush.getPreferredSize());
		btnNoBrush.setMaximumSize( btnNoBrush.getPreferredSize());
		
		JButton btnClear = new JButton( "C");
		btnClear.setToolTipText( "Clear all brush strokes");
		btnClear.setPreferredSize( new Dimension( 45, 30));
		btnClear.setMinimumSize( btnClear.getPreferredSize());
		btnClear.setMaximumSize( btnClear.getPreferredSize());
		
		// Add the buttons
		bottomPanel.add( btnPreserve);
		bottomPanel.add( btnErase);
		bottomPanel.add( btnNoBrush);
		bottomPanel.add( btnClear);
		
		// Add a label that has the current brush type
		final JLabel lblBrush = new JLabel( "Current Brush: No Brush");
		lblBrush.setHorizontalTextPosition( SwingConstants.CENTER);
		
		btnPreserve.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer != null)
				{
					// The field below keeps the choice so it can be handed to a resizer opened
					// later.
					theResizer.setBrushType( OverlayPanel.BRUSH_PRESERVE);
				}
				
				lblBrush.setText( "Current Brush: Preserve");
				brushType = OverlayPanel.BRUSH_PRESERVE;
				if( theResizer != null)
					theResizer.requestFocus();
			}
		});
		
		btnErase.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer != null)
				{
					theResizer.setBrushType( OverlayPanel.BRUSH_ERASE);
				}
				
				lblBrush.setText( "Current Brush: Erase");
				brushType = OverlayPanel.BRUSH_ERASE;
				if( theResizer != null)
					theResizer.requestFocus();
			}
		});
		
		btnNoBrush.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer != null)
				{
					theResizer.setBrushType( OverlayPanel.BRUSH_NORMAL);
				}
				
				lblBrush.setText( "Current Brush: No Brush");
				brushType = OverlayPanel.BRUSH_NORMAL;
				if( theResizer != null)
					theResizer.requestFocus();
			}
		});
		
		btnClear.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer != null)
				{
					int retVal = JOptionPane.showConfirmDialog( 
						null, "This will clear all brush strokes, are you sure you want to do this?",
						"Clear brush strokes?",
						JOptionPane.YES_NO_OPTION);
					
					if( retVal != JOptionPane.YES_OPTION) 
						return;
					
					theResizer.clearBrushes();
					theResizer.requestFocus();
				}
			}
		});
		
		// Add a spinner to adjust the brush size
		SpinnerNumberModel brushSizeModel = new SpinnerNumberModel( brushSize, 1, 20, 1);
		// The text field is made read-only, so the value changes only through the arrows and stays
		// within 1 to 20.
		final JSpinner brushSizeSpinner = new JSpinner( brushSizeModel);
		((JSpinner.DefaultEditor)brushSizeSpinner.getEditor()).getTextField().setEditable( false);
		brushSizeSpinner.setPreferredSize( new Dimension( 80, 30));
		brushSizeSpinner.setMinimumSize( brushSizeSpinner.getPreferredSize());
		brushSizeSpinner.setMaximumSize( brushSizeSpinner.getPreferredSize());
		brushSizeSpinner.setToolTipText( "The size of the brush to draw on the image.");
		
		JPanel brushSizePanel = new JPanel();
		brushSizePanel.setLayout( new BoxLayout( brushSizePanel, BoxLayout.X_AXIS));
		JLabel brushLabel = new JLabel( "Brush Size: ");
		brushLabel.setPreferredSize( new Dimension( 120, 30));
		brushLabel.setMinimumSize( brushLabel.getPreferredSize());
		brushLabel.setMaximumSize( brushLabel.getPreferredSize());
		brushSizePanel.add( brushLabel);
		brushSizePanel.add( brushSizeSpinner);
		
		brushSizeSpinner.addChangeListener( new ChangeListener() 
		{
			public void stateChanged( ChangeEvent ce) 
			{
				// The cast holds because the model was built from int values.
				brushSize = (Integer)brushSizeSpinner.getValue();
				if( theResizer != null)
				{
					theResizer.setBrushSize( brushSize);
					theResizer.requestFocus();
				}
			}
		});
		
		// Combine into one
		JPanel pBrushOptions = new JPanel();
		pBrushOptions.setLayout( new BoxLayout( pBrushOptions, BoxLayout.Y_AXIS));
		pBrushOptions.add( brushSizePanel);
		JPanel pSpacer = new JPanel();
		pSpacer.setPreferredSize( new Dimension( 10, 10));
		pBrushOptions.add( pSpacer);
		
		pBrushOptions.add( bottomPanel);
		JPanel pBrushLabel = new JPanel();
		pBrushLabel.add( lblBrush);
		pBrushOptions.add( pBrushLabel);
		pBrushOptions.setBorder( new TitledBorder( "Brush Options"));
		
		// Add fields for the image width and height boxes
		JPanel pRetarget = new JPanel();
		pRetarget.setLayout( new BoxLayout( pRetarget, BoxLayout.Y_AXIS));
		pRetarget.setBorder( new TitledBorder( "Retarget Image Size"));
		
		// Width and height are limited to 3..2000 and start at 3 until an image loads and sets its
		// real size. Typed values are accepted too.
		SpinnerNumberModel widthModel = new SpinnerNumberModel( 3, 3, 2000, 1);
		imgWidth = new JSpinner( widthModel);
		((JSpinner.DefaultEditor)imgWidth.getEditor()).getTextField().setEditable( true);
		imgWidth.setPreferredSize( new Dimension( 80, 30));
		imgWidth.setMinimumSize( imgWidth.getPreferredSize());
		imgWidth.setMaximumSize( imgWidth.getPreferredSize());
		
		JPanel widthPanel = new JPanel();
		widthPanel.setLayout( new BoxLayout( widthPanel, BoxLayout.X_AXIS));
		JLabel widthLabel = new JLabel( "Image Width: ");
		widthLabel.setPreferredSize( new Dimension( 120, 30));
		widthLabel.setMinimumSize( widthLabel.getPreferredSize());
		widthLabel.setMaximumSize( widthLabel.getPreferredSize());
		widthPanel.add( widthLabel);
		widthPanel.add( imgWidth);
		
		// Height
		SpinnerNumberModel heightModel = new SpinnerNumberModel( 3, 3, 2000, 1);
		imgHeight = new JSpinner( heightModel);
		((JSpinner.DefaultEditor)imgHeight.getEditor()).getTextField().setEditable( true);
		imgHeight.setPreferredSize( new Dimension( 80, 30));
		imgHeight.setMinimumSize( imgHeight.getPreferredSize());
		imgHeight.setMaximumSize( imgHeight.getPreferredSize());
		
		JPanel heightPanel = new JPanel();
		heightPanel.setLayout( new BoxLayout( heightPanel, BoxLayout.X_AXIS));
		JLabel heightLabel = new JLabel( "Image Height: ");
		heightLabel.setPreferredSize( new Dimension( 120, 30));
		heightLabel.setMinimumSize( heightLabel.getPreferredSize());
		heightLabel.setMaximumSize( heightLabel.getPreferredSize());
		heightPanel.add( heightLabel);
		heightPanel.add( imgHeight);
		
		// Create the button to trigger the resize
		JPanel pBtnPanel = new JPanel();
		pBtnPanel.setLayout( new BoxLayout( pBtnPanel, BoxLayout.X_AXIS));
		
		JButton retarget = new JButton( "Retarget");
		retarget.setPreferredSize( new Dimension( 90, 30));
		retarget.setMinimumSize( retarget.getPreferredSize());
		retarget.setMaximumSize( retarget.getPreferredSize());
		
		// Erase button to erase a region
		JButton eraseRegion = new JButton( "Erase");
		eraseRegion.setPreferredSize( new Dimension( 90, 30));
		eraseRegion.setMinimumSize( eraseRegion.getPreferredSize());
		eraseRegion.setMaximumSize( eraseRegion.getPreferredSize());
		
		// Add a spacer
		JPanel pSpacer2 = new JPanel();
		pSpacer2.setPreferredSize( new Dimension( 20, 10));
		
		pBtnPanel.add( eraseRegion);
		pBtnPanel.add( pSpacer2);
		pBtnPanel.add( retarget);
		
		retarget.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer == null)
					return;
				
				if( !theResizer.isDisplayable())
				{
					theResizer = null;
					return;
				}
				
				// The work runs on its own thread so this listener returns at once, instead of
				// blocking until retarget finishes.
				Thread runMe = new Thread()
				{
					public void run()
					{
						// Hide both the main window and the resizer panel while working
						try
						{
							// Show the working dialog
							worker.show();
							// Both windows stay hidden until retarget returns. Any exception ends
							// the process, so they are never left hidden with a live UI.
							self.setVisible( false);
							theResizer.setVisible( false);
							
							// Begin the retarget process
							theResizer.retarget( (Integer)imgWidth.getValue(), (Integer)imgHeight.getValue());
							
							// Now we can unhide the resizer panel
							worker.hide();
							self.setVisible( true);
							theResizer.setVisible( true);
							theResizer.requestFocus();
						}
						catch( Exception e)
						{
							e.printStackTrace();
							System.exit(1);
						}
					}
				};
				runMe.start();
			}
		});
		
		eraseRegion.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt) 
			{
				if( theResizer == null)
					return;
				
				if( !theResizer.isDisplayable())
				{
					theResizer = null;
					return;
				}
				
				// Same flow as Retarget, but it calls eraseRegion with false instead of resizing
				// to the spinner values.
				Thread runMe = new Thread()
				{
					public void run()
					{
						// Hide both the main window and the resizer panel while working
						try
						{
							// Show the working dialog
							worker.show();
							self.setVisible( false);
							theResizer.setVisible( false);
							
							// Begin erasing the marked region
							theResizer.eraseRegion(false);
							
							// Now we can unhide the resizer panel
							worker.hide();
							self.setVisible( true);
							theResizer.setVisible( true);
							theResizer.requestFocus();
						}
						catch( Exception e)
						{
							e.printStackTrace();
							System.exit(1);
						}
					}
				};
				runMe.start();
			}
		});
		
		// Fill the retarget panel
		pRetarget.add( widthPanel);
		pRetarget.add( heightPanel);
		pRetarget.add( pBtnPanel);
		
		// Use a grid bag layout
		JPanel masterPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		masterPanel.setLayout( gbl);
		masterPanel.setPreferredSize( new Dimension( 220, 530));
		
		// Add the heading
		JLabel lblTitle = new JLabel( "Digital Image Resizer Toy");
		lblTitle.setFont( new Font( "Arial", Font.BOLD, 16));
		gbc.weightx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( lblTitle, gbc);
		masterPanel.add( lblTitle);
		
		// Add a spacer for below the title
		JPanel pSpacer3 = new JPanel();
		pSpacer3.setPreferredSize( new Dimension( 10, 10));
		gbc.weightx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pSpacer3, gbc);
		masterPanel.add( pSpacer3);
		
		// Add all the panels in order
		gbc.weightx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pOperations, gbc);
		masterPanel.add( pOperations);
		
		JPanel pSpacer5 = new JPanel();
		pSpacer5.setPreferredSize( new Dimension( 10, 10));
		gbc.weightx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pSpacer5, gbc);
		masterPanel.add( pSpacer5);
		
		gbc.weightx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pFilters, gbc);
		masterPanel.add( pFilters);
		
		gbc.weightx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pTimes, gbc);
		masterPanel.add( pTimes);
		
		gbc.weightx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pBrushOptions, gbc);
		masterPanel.add( pBrushOptions);
		
		gbc.weightx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pRetarget, gbc);
		masterPanel.add( pRetarget);
		
		// Add a spacer to the bottom
		JPanel pSpacer4 = new JPanel();
		pSpacer4.setPreferredSize( new Dimension( 10, 20));
		gbc.weightx = 0;
		gbc.gridy = 8;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( pSpacer4, gbc);
		masterPanel.add( pSpacer4);
		
		// Add hint label that suggests user try using arrow keys
		JLabel lblHint = new JLabel( "Use the arrow keys to resize.");
		gbc.weightx = 0;
		gbc.gridy = 9;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints( lblHint, gbc);
		masterPanel.add( lblHint);
		
		// Add the panels and go with it
		setContentPane( masterPanel);
		pack();
		setResizable( false);
		setLocation( 150, 150);
		setVisible( true);
	}
	
	/**
	 * Returns the selected filter by name
	 */
	public Filter getSelectedFilter()
	{
		try
		{
			// The combo text is used as a class name. The class needs a public no-argument
			// constructor. Any failure ends the process.
			return (Filter)Class.forName( (String)theFilters.getSelectedItem()).newInstance();
		}
		catch( Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		
		// System.exit does not return, so this line is never reached; it only satisfies the
		// method's return type.
		return null;
	}	
	
	/**
	 * Gets the pause time in milliseconds
	 */
	public int getPause()
	{
		// For example "0.2" gives 200 ms and "60" gives 60000 ms.
		return (int)(Double.parseDouble( (String)pauseTimes.getSelectedItem()) * 1000);
	}
	
	/**
	 * Sets the image size for the width and height spinners
	 */
	public void setImageSize( int w, int h)
	{
		imgWidth.setValue( w);
		imgHeight.setValue( h);
	}
	
	/**
	 * Starts the application
	 */
	public static void main( String[] args)
	{
		// Create and show the image resizer
		try
		{	
			final ImageResizer imageResizer = new ImageResizer();
			
			// Setup the memory check thread. If we get too much memory used and we won't be 
			// able to use the application properly, it should shut down
			Thread memCheckThread = new Thread()
			{
				public void run()
				{
					// Wakes every 3 seconds. It runs for the whole life of the process.
					long leftOver = 0;
					while( true)
					{
						try { sleep( 3000); } catch( InterruptedException ie) 
						{
							ie.printStackTrace();
							// An interrupt only skips one check; the loop keeps running.
							continue;
						}
						
						// Do a collection to see if we can clear out some mem
						System.gc();
						
						// Memory in use, and the room left: what the heap can still grow into, plus
						// what is free in the committed heap
						long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
						leftOver = Runtime.getRuntime().maxMemory() - used;
						
						// A resize step makes new copies of the image and the overlay, and a cost
						// matrix as large again, so it needs about twice the memory in use. Shuts
						// down once that room falls below m_initialJVMSize plus twice the memory in
						// use. For example, with m_initialJVMSize at 0, a 40 MB maximum and 29 MB
						// in use leaves 11 MB, less than 58 MB, and triggers the exit.
						if( leftOver < m_initialJVMSize + 2 * used)
						{
							imageResizer.dispose();
							
							// Attempt to force exit
							System.gc();
							// activeCount is only an estimate, so slots may stay null (checked
							// below) and threads started meanwhile may be missed.
							Thread[] tArray = new Thread[ Thread.activeCount()];
							Thread.enumerate( tArray);
							for( int i=0; i<tArray.length; ++i)
							{
								Thread t = tArray[i];
								if( t == null || t == Thread.currentThread())
									continue;
								
								// Default-named threads ("Thread-N") include the retarget and
								// erase workers started above. This check thread also has such a
								// name, which is why it is skipped first.
								if( t.getName().startsWith( "Thread"))
									t.interrupt();
								else if( t.getName().startsWith( "AWT-EventQueue"))
									t.interrupt();
							}
							
				    		// Kill the application
							JOptionPane.showMessageDialog(null, "Not enough memory. \n" +
									"Please load a smaller image or use larger heap size by setting the -Xmx flag on the JVM.\n" +
									"The program will now exit.", "Out Of Memory", JOptionPane.WARNING_MESSAGE);
							System.err.println( "Not enough memory. Please load a smaller image or use larger heap size.");
							System.err.println( "Now exiting...");
							System.exit(-1);
						}
					}
				}
			};
			memCheckThread.setPriority( Thread.NORM_PRIORITY);
			memCheckThread.start();
		}
		catch( Exception e)
		{
			// Only reports failures from building the window; nothing here exits the process.
			e.printStackTrace();
			System.err.println( e.getMessage());
		}
	}
}
