import java.awt.image.BufferedImage;

/**
 * <h1>Filter</h1>
 * <h3>Resizing Toy</h3>
 * Interface that provides functionality for an energy filter A.K.A a known method
 * for finding seams in the image.
 */
public interface Filter 
{
	/**
	 * Retrieves the single energy value from the filter for the specified image
	 * coordinate.
	 * 
	 * @param x The x image coordinates
	 * @param y The y image coordinates
	 * 
	 * @return The energy value for specified pixel
	 * @throws Exception If the value cannot be computed
	 */
	public int getValue( int x, int y) throws Exception;
	
	/**
	 * Sets the image this filter will use to compute the 
	 * energy values for retrieving from getValue.
	 * 
	 * @param img The image to compute the energy values from.
	 */
	public void setImage( BufferedImage img);
}
