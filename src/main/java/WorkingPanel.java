import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Working dialog. A window of its own, not modal, shown while Retarget or Erase works and both
 * the control window and the image window are hidden.
 */
public class WorkingPanel extends JFrame
{
	/**
	 * Public constructor
	 */
	public WorkingPanel()
	{
		super( "Working");
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE);
		
		JLabel lblWorking = new JLabel( "Working on the image, please wait...", SwingConstants.CENTER);
		lblWorking.setPreferredSize( new Dimension( 300, 80));
		
		add( lblWorking);
		pack();
		setResizable( false);
		setLocation( 150, 150);
	}
}
